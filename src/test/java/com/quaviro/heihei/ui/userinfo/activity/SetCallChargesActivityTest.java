/*
 * Opens SetCallChargesActivity with a "type" extra, as the drawer does for voice or video, and
 * sets values through TestBackend.chooseOnWheel. Each save is checked twice: in the server profile
 * map and in the screen's label. Voice covers both the price and the caller level. Video covers
 * confirming the wheel without turning it.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.chooseOnWheel;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.text;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The call price and the lowest level of the callers, set from the call-charges screen the drawer
 * opens for voice or video.
 */
@RunWith(RobolectricTestRunner.class)
public class SetCallChargesActivityTest {

	/**
	 * The server's profile map of the logged-in user, kept and read after each save so it shows
	 * what the screen sent.
	 */
	private Map<String, String> saved;

	@Before
	public void logIn() throws Exception {
		TestBackend.fresh();
		saved = TestBackend.server().profileOf(TestBackend.loggedIn());
	}

	private static SetCallChargesActivity open(String type) {
		return Robolectric.buildActivity(SetCallChargesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SetCallChargesActivity.class).putExtra("type", type)).setup().get();
	}

	@Test
	public void voicePriceAndCallerLevelAreSavedAndShown() throws Exception {
		SetCallChargesActivity screen = open("voice");
		tap(screen.findViewById(R.id.voice_layout));
		// Wheel position 2 gives a price of 10, saved as Vorates "10" and shown per minute.
		chooseOnWheel(2);
		untilToast("设置资费成功");
		assertEquals("10", saved.get("Vorates"));
		assertEquals("10金币/分钟", text(screen, R.id.text_voice));
		tap(screen.findViewById(R.id.level_layout));
		// Position 3 gives caller level 3, saved as Volevel "3".
		chooseOnWheel(3);
		untilToast("设置成功");
		assertEquals("3", saved.get("Volevel"));
		assertEquals("LV3及以上用户", text(screen, R.id.text_level));
	}

	@Test
	public void okWithoutTurningTheWheelSendsWhatItShows() throws Exception {
		SetCallChargesActivity screen = open("video");
		tap(screen.findViewById(R.id.video_layout));
		// -1 confirms the wheel where it stands; its first value, 0, is sent and shown as free.
		chooseOnWheel(-1);
		untilToast("设置资费成功");
		assertEquals("0", saved.get("Virates"));
		assertEquals("免费", text(screen, R.id.text_video));
	}
}
