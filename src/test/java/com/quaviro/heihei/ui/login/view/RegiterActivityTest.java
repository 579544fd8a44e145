/*
 * Runs the sign-up screen against a fresh stub backend. Asking a code for a valid new phone
 * reaches the server and starts the button's countdown. A short number, a signed-up phone or an
 * unreachable code URL leave the button usable. A right code plus password opens the main screen
 * logged in, and a wrong code is refused.
 */
package com.quaviro.heihei.ui.login.view;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Sign-up: the code for the typed phone, asked from the backend, then the sign-up itself, which
 * logs the new user in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegiterActivityTest {

	private StubServer server;
	private RegiterActivity screen;
	private TextView codeButton;

	@Before
	public void open() throws Exception {
		server = TestBackend.fresh();
		screen = Robolectric.buildActivity(RegiterActivity.class).setup().get();
		codeButton = (TextView) screen.findViewById(R.id.btn_checkno);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Types the phone and taps the code button; the caller checks the outcome.
	 */
	private void askCode(String phone) {
		type(R.id.et_phone, phone);
		codeButton.performClick();
	}

	@Test
	public void codeIsSentAndTheButtonCountsDown() throws Exception {
		askCode("13800002001");
		// The countdown shows as the button's text ending with its resend suffix.
		until(() -> codeButton.getText().toString().endsWith("秒后重发"));
		assertNotNull(server.codeFor("13800002001"));
	}

	@Test
	public void wrongPhoneAsksNothing() throws Exception {
		askCode("1380000");
		// Runs everything queued on the main looper first, so the checks below cannot miss a
		// request the screen would have started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.codeFor("1380000"));
		assertTrue(codeButton.isEnabled());
		assertFalse(codeButton.getText().toString().endsWith("秒后重发"));
	}

	@Test
	public void locationIsAskedForOnOpening() {
		// The location permission is asked for as soon as setup completes, with no click needed.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void networkFailureGivesTheCodeButtonBack() throws Exception {
		String url = ApiUrls.regCodeUrl;
		// ApiUrls.regCodeUrl is a static field shared by the tests in the JVM, so the finally
		// block puts the original back.
		ApiUrls.regCodeUrl = TestBackend.unreachable("/users/regcode/info/");
		try {
			askCode(TestBackend.newPhone());
			untilToast("获取验证码失败");
			assertTrue(codeButton.isEnabled());
		} finally {
			ApiUrls.regCodeUrl = url;
		}
	}

	@Test
	public void signedUpPhoneGetsNoCodeAndTheButtonWorksAgain() throws Exception {
		String phone = TestBackend.newPhone();
		TestBackend.signUp(phone, "secret12");
		askCode(phone);
		untilToast("该手机号已注册");
		assertTrue(codeButton.isEnabled());
	}

	@Test
	public void signUpOpensTheMainScreenLoggedIn() throws Exception {
		String phone = TestBackend.newPhone();
		askCode(phone);
		until(() -> server.codeFor(phone) != null);
		type(R.id.et_chek, server.codeFor(phone));
		type(R.id.et_psw, "secret12");
		tap(screen.findViewById(R.id.btn_ok));
		until(screen::isFinishing);
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(phone, SessionManager.getInstance().getUserDetail().account);
		// Starting the main screen from that intent must not finish it at once.
		assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
		String phone = TestBackend.newPhone();
		askCode(phone);
		until(() -> server.codeFor(phone) != null);
		// Types any code other than the real one: if the server's code is 1000 the test types
		// 1001, otherwise 1000.
		type(R.id.et_chek, server.codeFor(phone).equals("1000") ? "1001" : "1000");
		type(R.id.et_psw, "secret12");
		tap(screen.findViewById(R.id.btn_ok));
		untilToast("验证码错误");
		assertFalse(screen.isFinishing());
		// The refused attempt leaves the server's code in place for another try.
		assertNotNull("the code is not used up", server.codeFor(phone));
	}
}
