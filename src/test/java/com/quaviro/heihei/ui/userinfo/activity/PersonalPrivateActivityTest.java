/*
 * Checks the privacy switches for a logged-in user against the server's profile map. A tap by a
 * non-VIP leaves the ranking box unchecked, shows the join prompt, and keeps Hidetop at 0. Once
 * Isvip is set and the user logs in again, both switches must save 1 on the server. A last tap
 * with the update URL made unreachable must toast a failure. Both the box and the cached session
 * value must stay as they were.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Privacy: only a VIP may hide from the rankings and the show; others are asked to join. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPrivateActivityTest {

	@Test
	public void aVipHidesRankingAndShowAndOthersAreAskedToJoin() throws Exception {
		TestBackend.fresh();
		String phone = TestBackend.loggedIn();
		Map<String, String> saved = TestBackend.server().profileOf(phone);
		PersonalPrivateActivity privacy = Robolectric.buildActivity(PersonalPrivateActivity.class).setup().get();
		CheckBox ranking = privacy.findViewById(R.id.hide_ranking);
		tap(ranking);
		assertFalse(ranking.isChecked());
		assertEquals("需要开通会员才能设置", TestBackend.promptTitle());
		assertEquals("0", saved.get("Hidetop"));

		// VIP state is read at login, so the user logs in again and a new screen is built to pick
		// up Isvip 1.
		saved.put("Isvip", "1");
		assertEquals("loginSuccess", TestBackend.logIn(phone, "secret12"));
		privacy = Robolectric.buildActivity(PersonalPrivateActivity.class).setup().get();
		tap(privacy.findViewById(R.id.hide_ranking));
		untilToast("设置成功");
		// Cleared so the second success toast is the one raised by the hide_show tap.
		ShadowToast.reset();
		tap(privacy.findViewById(R.id.hide_show));
		untilToast("设置成功");
		assertEquals("1", saved.get("Hideshow"));
		assertEquals("1", saved.get("Hidetop"));
		assertTrue(((CheckBox) privacy.findViewById(R.id.hide_ranking)).isChecked());
		assertTrue(((CheckBox) privacy.findViewById(R.id.hide_show)).isChecked());

		String url = ApiUrls.updateUserUrl;
		// The static URL is swapped for an unreachable one and restored in finally.
		ApiUrls.updateUserUrl = TestBackend.unreachable("/users/update/set/");
		try {
			tap(privacy.findViewById(R.id.hide_show));
			untilToast("设置失败");
			// After the failed save, the box is back to checked and the cached hideshow value is
			// still 1.
			assertTrue(((CheckBox) privacy.findViewById(R.id.hide_show)).isChecked());
			assertEquals("1", SessionManager.getInstance().getUserDetail().hideshow);
		} finally {
			ApiUrls.updateUserUrl = url;
		}
	}
}
