/*
 * Runs the reset screen against a fresh stub backend. A signed-up phone gets a code, which the
 * test reads back from the server, and the new password replaces the old one; an unknown phone
 * gets no code.
 */
package com.quaviro.heihei.ui.login.view;

import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Forgotten password: a code for the signed-up phone, a new password, back to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

	private StubServer server;
	private ForgetPwdActivity screen;

	@Before
	public void open() throws Exception {
		server = TestBackend.fresh();
		screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		String phone = TestBackend.newPhone();
		TestBackend.signUp(phone, "oldpass1");
		type(R.id.re_phone, phone);
		screen.findViewById(R.id.btn_checkno).performClick();
		// The code is read from the stub server, which records it per phone once the request has
		// reached it.
		until(() -> server.codeFor(phone) != null);
		type(R.id.for_check, server.codeFor(phone));
		type(R.id.re_psw, "newpass1");
		screen.findViewById(R.id.btn_ok).performClick();
		// Finishing is the sign that the reset went through; the screen then starts the login
		// screen.
		until(screen::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Checked against the backend directly: the old password is now refused with the server's
		// message, and the new one logs in.
		assertEquals("手机号或密码错误", TestBackend.logIn(phone, "oldpass1"));
		assertEquals("loginSuccess", TestBackend.logIn(phone, "newpass1"));
	}

	@Test
	public void unknownPhoneGetsNoCode() throws Exception {
		String phone = TestBackend.newPhone();
		type(R.id.re_phone, phone);
		TextView codeButton = (TextView) screen.findViewById(R.id.btn_checkno);
		codeButton.performClick();
		untilToast("该手机号未注册");
		// After the refusal the code button is enabled again, so the user can retry.
		assertTrue(codeButton.isEnabled());
	}
}
