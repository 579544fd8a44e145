/*
 * Before each test a new phone is signed up on a fresh stub backend; the tests then drive the
 * login screen. A good login finishes the screen, opens the main screen and leaves the token, the
 * stored user and the IM account in place. A wrong password, or a failed check on the screen
 * itself, leaves no session.
 */
package com.quaviro.heihei.ui.login.view;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.netease.nim.demo.DemoCache;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Log in with a phone signed up through the server: the app's session, the stored user and the IM
 * login that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private String phone;
	private LoginActivity screen;

	@Before
	public void open() throws Exception {
		TestBackend.fresh();
		phone = TestBackend.newPhone();
		TestBackend.signUp(phone, "secret12");
		screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * The password goes into the et_checkNo field.
	 */
	private void logIn(String phone, String password) throws Exception {
		((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.et_checkNo)).setText(password);
		tap(screen.findViewById(R.id.btn_ok));
	}

	@Test
	public void logInOpensTheMainScreenWithTheSessionAndTheImAccount() throws Exception {
		logIn(phone, "secret12");
		until(screen::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The session's user id keys the stored record and also forms the IM account, which is the
		// id prefixed with heihei (for example heihei42 for id 42), held both in DemoCache and in
		// the heihei.im preferences.
		String id = SessionManager.getInstance().getUserId();
		UserDetail stored = UserDetailManager.getInstance().queryLatest(Map.of("userid", id));
		assertEquals(phone, stored.account);
		// The token must be non-empty and the same in the stored record and in the session.
		assertFalse(stored.token.isEmpty());
		assertEquals(stored.token, SessionManager.getInstance().getToken());
		assertEquals("heihei" + id, DemoCache.getAccount());
		assertEquals("heihei" + id, RuntimeEnvironment.getApplication().getSharedPreferences("heihei.im", Context.MODE_PRIVATE)
				.getString("account", null));
	}

	@Test
	public void aRecordWithEmptyFlagsLogsIn() throws Exception {
		// Empty Isvip and Chat fields in the server's record must not break the login, and the
		// empty Isvip comes out as 0.
		TestBackend.server().profileOf(phone).put("Isvip", "");
		TestBackend.server().profileOf(phone).put("Chat", "");
		logIn(phone, "secret12");
		until(screen::isFinishing);
		assertEquals(0, SessionManager.getInstance().getUserDetail().isvip);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		logIn(phone, "wrong123");
		// The toast shows the server's own message, not a local one.
		untilToast("手机号或密码错误");
		assertFalse(screen.isFinishing());
		assertNull(SessionManager.getInstance().getToken());
	}

	@Test
	public void theScreensOwnChecksAskNothing() throws Exception {
		logIn("", "secret12");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// The screen refuses a three-character password before sending any request.
		logIn(phone, "123");
		assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
		// No dialog at all was shown, which is how the test tells that no login started.
		assertNull("no login was started", ShadowDialog.getLatestDialog());
	}
}
