package com.quaviro.heihei.ui.login.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Sign-up, its first step: the code for the typed phone, asked from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class RegiterActivityTest {

	private StubServer server;
	private RegiterActivity screen;
	private TextView codeButton;

	@Before
	public void open() throws Exception {
		server = TestBackend.server();
		// The device's id, which the request carries as udid.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		screen = Robolectric.buildActivity(RegiterActivity.class).setup().get();
		codeButton = (TextView) screen.findViewById(R.id.btn_checkno);
	}

	private void askCode(String phone) {
		((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
		codeButton.performClick();
	}

	@Test
	public void codeIsSentAndTheButtonCountsDown() throws Exception {
		askCode("13800002001");
		for (int i = 0; i < 500 && !codeButton.getText().toString().endsWith("秒后重发"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(server.codeFor("13800002001"));
		assertTrue(codeButton.getText().toString(), codeButton.getText().toString().endsWith("秒后重发"));
	}

	@Test
	public void wrongPhoneAsksNothing() throws Exception {
		askCode("1380000");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.codeFor("1380000"));
		assertTrue(codeButton.isEnabled());
		assertFalse(codeButton.getText().toString().endsWith("秒后重发"));
	}
}
