/*
 * Covers the settings screen in four independent tests, each starting from TestBackend.fresh() and
 * a logged-in user. Logout is checked in three ways: an earlier MainActivity and the settings
 * screen both finish, LoadingActivity is started, and a direct HttpHandler request is refused
 * because no user is logged in. Prices set on the wheel must reach both the server profile and
 * SessionManager's user detail. No-disturb and notification toggles are checked in UserPreferences
 * and by reopening their screens. After the cache is cleared, PreferenceStore and DataCache must
 * be empty and the about screen must still work.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.chooseOnWheel;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.login.view.LoadingActivity;
import com.quaviro.heihei.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The settings screen: log out (every screen closes, the entry screen opens, the next request
 * carries no user), the private picture and video prices, no-disturb and the notification
 * toggles, and clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

	@Test
	public void logOutOpensTheEntryScreenAndLeavesNoUser() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		// A MainActivity built first stands for a screen already open, which logout must finish
		// too.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		settings.findViewById(R.id.loginout).performClick();
		// Item 0 of the confirmation dialog is the choice that carries out the logout, as the
		// asserts that follow show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(LoadingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Holds whichever callback fires: "accepted", the server's message, or the exception text;
		// null means no reply yet, which the wait below relies on.
		AtomicReference<String> refused = new AtomicReference<>();
		// The request is sent straight through HttpHandler, with no screen involved, so it shows
		// what the network layer sends once the session is gone.
		HttpHandler.getInstance().postWithObject(ApiUrls.updateUserUrl, new JSONObject().put("nickname", "Ann"), new HttpCallback() {
			@Override
			public void onSuccess(String values, String status) {
				refused.set("accepted");
			}

			@Override
			public void onException(String status, String message) {
				refused.set(message);
			}

			@Override
			public void onError(Exception e) {
				refused.set(String.valueOf(e));
			}
		});
		until(() -> refused.get() != null);
		// The refusal must arrive through onException with the server's not-logged-in message, not
		// as success or a transport error.
		assertEquals("请先登录", refused.get());
	}

	private static UserSettingActivity settings() {
		return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
	}

	@Test
	public void privatePictureAndVideoPricesAreSaved() throws Exception {
		TestBackend.fresh();
		Map<String, String> saved = TestBackend.server().profileOf(TestBackend.loggedIn());
		UserSettingActivity settings = settings();
		tap(settings.findViewById(R.id.rl_pic_rate));
		// Picture position 3 is saved as Secretphoto "15"; video position 1 below is saved as
		// Secretvideo "5".
		chooseOnWheel(3);
		untilToast("设置资费成功");
		assertEquals("15", saved.get("Secretphoto"));
		tap(settings.findViewById(R.id.rl_video_rate));
		chooseOnWheel(1);
		// The video price is awaited first on the server and then in the session's cached user
		// detail, which is updated after the reply.
		until(() -> "5".equals(saved.get("Secretvideo")));
		until(() -> "5".equals(SessionManager.getInstance().getUserDetail().sevideo));
		// The picture price saved earlier must still be in the session cache after the video
		// update.
		assertEquals("15", SessionManager.getInstance().getUserDetail().sephoto);
	}

	@Test
	public void noDisturbAndNotificationTogglesAreKeptAndShownAgain() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		UserSettingActivity settings = settings();
		NoDisturbActivity quiet = TestBackend.open(settings.findViewById(R.id.rl_never));
		tap(quiet.findViewById(R.id.no_disturb));
		// Waits for the stored toggle; the status bar config read next must agree with it.
		until(UserPreferences::getDownTimeToggle);
		assertTrue(UserPreferences.getStatusConfig().downTimeToggle);
		// Reopening the screen shows the box is filled from the stored value, not kept from the
		// previous screen.
		quiet = TestBackend.open(settings.findViewById(R.id.rl_never));
		assertTrue(((CheckBox) quiet.findViewById(R.id.no_disturb)).isChecked());

		// One tap each turns all four off, which the reads below check both in UserPreferences and
		// on a reopened screen.
		int[] toggles = {R.id.notify_switch, R.id.show_msg, R.id.voice_switch, R.id.vibrate_switch};
		MsgNotifyActivity notify = TestBackend.open(settings.findViewById(R.id.rl_msg));
		for (int id : toggles) {
			tap(notify.findViewById(id));
		}
		until(() -> !UserPreferences.getNotificationToggle());
		StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
		// One assertFalse checks that notificationFolded, ring and vibrate are all off.
		assertFalse(config.notificationFolded || config.ring || config.vibrate);
		notify = TestBackend.open(settings.findViewById(R.id.rl_msg));
		for (int id : toggles) {
			assertFalse(((CheckBox) notify.findViewById(id)).isChecked());
		}
	}

	@Test
	public void clearingTheCacheEmptiesTheListMarksAndFilesAndTheAppGoesOn() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		UserSettingActivity settings = settings();
		DataCache cache = DataCache.getInstance(settings);
		// A last-modified mark and a cached page are planted so clearing has something to remove.
		PreferenceStore.setString(PreferenceStore.lastModifiedMainHotKey, "Mon, 01 Jan 2024 00:00:00 GMT");
		cache.putObject("MAIN_HOT_LIST", "a page");
		tap(settings.findViewById(R.id.rl_cache));
		// Confirming runs the clear before returning, since the asserts follow with no wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("", PreferenceStore.getString(PreferenceStore.lastModifiedMainHotKey));
		assertNull(cache.getObject("MAIN_HOT_LIST"));

		// The app must go on after clearing: the about screen opens, and its update check offers
		// no dialog.
		AboutUsActivity about = TestBackend.open(settings.findViewById(R.id.rl_about));
		tap(about.findViewById(R.id.rl_update));
		assertNull("no update is offered", ShadowAlertDialog.getLatestAlertDialog());
	}
}
