/*
 * Opens the entry screen with a launcher-style intent and checks which screen each of its three
 * entries starts. It also checks that the agreement link points at the stub backend's page and
 * that this page serves the agreement's heading.
 */
package com.quaviro.heihei.ui.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.userinfo.activity.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The entry screen, as the launcher opens it: its three entries; the agreement's page is the backend's.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private LoadingActivity screen;

	@Before
	public void open() throws Exception {
		// The stub server is needed only for the agreement's URL; no user is signed up or logged
		// in here.
		TestBackend.server();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		screen = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
	}

	/**
	 * Clicks the view and returns the intent the screen started in response, or null if it started
	 * none.
	 */
	private Intent click(int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void registerOpensRegiterActivity() {
		assertEquals(RegiterActivity.class.getName(), click(R.id.regiter_btn).getComponent().getClassName());
	}

	@Test
	public void loginOpensLoginActivity() {
		assertEquals(LoginActivity.class.getName(), click(R.id.login_btn).getComponent().getClassName());
	}

	@Test
	public void agreementOpensHelpWithTheBackendsAgreementPage() throws Exception {
		Intent help = click(R.id.protocol_text);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("用户注册许可协议", help.getStringExtra("title"));
		assertEquals("http://127.0.0.1:" + TestBackend.server().port() + "/protocol", help.getStringExtra("url"));
		// Fetches the page over HTTP from the stub server, so the URL must be reachable, not just
		// well-formed.
		try (InputStream in = new URL(help.getStringExtra("url")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>用户注册许可协议</h1>"));
		}
	}
}
