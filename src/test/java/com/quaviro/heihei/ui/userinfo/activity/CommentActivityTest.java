/*
 * Opens the app-rating screen from the about screen's row; its button must start a VIEW intent for
 * the market page of the app's package id.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rating the app: the about screen's 评价 row opens the screen, whose 去好评 goes to the market. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Test
	public void theRateRowOpensTheScreenAndItsButtonTheMarket() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		CommentActivity comment = TestBackend.open(about.findViewById(R.id.rl_1));
		tap(comment.findViewById(R.id.btn_comment));
		// The market intent is started from the application, so it is read from the application's
		// shadow.
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.quaviro.heihei", market.getDataString());
	}
}
