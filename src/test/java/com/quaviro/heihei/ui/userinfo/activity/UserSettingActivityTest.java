package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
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

import java.util.concurrent.atomic.AtomicReference;

/**
 * Log out from the settings: every screen closes, the entry screen opens, and the next request
 * carries no user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

	@Test
	public void logOutOpensTheEntryScreenAndLeavesNoUser() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		settings.findViewById(R.id.loginout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(LoadingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		AtomicReference<String> refused = new AtomicReference<>();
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
		assertEquals("请先登录", refused.get());
	}
}
