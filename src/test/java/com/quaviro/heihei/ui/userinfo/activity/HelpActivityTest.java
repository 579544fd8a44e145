/*
 * Reaches HelpActivity from two entry rows, the call row of the settings screen and the help row
 * of the about screen. It checks that each opened page shows the expected title and has loaded the
 * expected address in its WebView.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help page of the about screen and the call-prompt page of the settings: each shows its title and address. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpAndCallPromptPagesOpenWithTheirTitleAndAddress() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// TestBackend.open takes the row view and returns the HelpActivity it leads to, which
		// shows() then inspects.
		shows(TestBackend.open(settings.findViewById(R.id.rl_call)), "来电提示设置", "https://app.example/setprompt/");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		shows(TestBackend.open(about.findViewById(R.id.rl_help)), "帮助", "http://www.app-help.example/help/");
	}

	private static void shows(HelpActivity page, String title, String address) {
		assertEquals(title, ((TextView) page.findViewById(R.id.help_title)).getText().toString());
		// The WebView shadow records the last URL passed to it, so the check is on the address
		// requested rather than on any loaded content.
		assertEquals(address, shadowOf((WebView) page.findViewById(R.id.help_webview)).getLastLoadedUrl());
	}
}
