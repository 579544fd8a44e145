/*
 * Blocks a user from their profile's more-dialog and checks the black list screen reached from
 * settings. Ten users are blocked through the API first, so the first page shows ten and the new
 * block appears only after a load more. Refresh and load more are also tried with a refused
 * session, and neither may empty the list. Removing an entry must take off exactly the blocked
 * profile, after which blocking it again works.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.opened;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static com.quaviro.heihei.TestBackend.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.userinfo.bean.BlackListBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * Block a user from their profile's more-dialog; the black list (settings → 黑名单) shows them
 * after a load more, and removing them there takes the right entry off.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

	@Test
	public void blockedFromTheProfileThenRemovedAfterALoadMore() throws Exception {
		StubServer server = TestBackend.fresh();
		String me = TestBackend.signedUp();
		// Ten earlier blocks fill the first page, so the eleventh entry needs a load more.
		for (int i = 0; i < 10; i++) {
			String earlier = TestBackend.signedUp();
			TestBackend.asUser(me, "/users/black/set/", new JSONObject().put("touserid", server.idOf(earlier)));
		}
		String other = TestBackend.signedUp();
		// Logs the app in as `me` after the API calls, so the profile and the settings act as that
		// user.
		TestBackend.logIn(me, "secret12");
		PersonInfoActivity profile = TestBackend.profile(other);
		block(profile);

		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		tap(settings.findViewById(R.id.rl_blake));
		BlackListActivity screen = opened(BlackListActivity.class);
		ListView list = screen.findViewById(R.id.balck_list);
		until(() -> shown(list).size() == 10);
		TestBackend.asUser(me, "/users/score/set/", new JSONObject()); // me on another phone: this one is refused
		screen.onRefresh();
		screen.onLoadMore();
		// Nothing visible changes on failure, so the test waits a fixed 1.5 seconds for both
		// requests to end.
		long settled = System.currentTimeMillis() + 1500;
		until(() -> System.currentTimeMillis() > settled);
		// The last adapter row is the footer, which must offer a retry after the failed load more.
		assertNotNull(withText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "加载失败，点击重试"));
		assertEquals(10, shown(list).size()); // neither failure empties the list
		// Logging in again restores the session, so the next load more succeeds.
		TestBackend.logIn(me, "secret12");
		screen.onLoadMore();
		until(() -> shown(list).size() == 11);
		// Index 10 is the eleventh entry, the one blocked from the profile, after the ten earlier
		// ones.
		assertEquals(server.idOf(other), shown(list).get(10).getUserid());

		// The cell button on this row is the one bound to `other`'s entry, which the next two
		// assertions confirm.
		list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.img_3).performClick();
		untilToast("删除成功");
		assertEquals(10, shown(list).size());
		assertEquals(List.of(), shown(list).stream().filter(b -> b.getUserid().equals(server.idOf(other))).toList());
		// The profile screen is still open, and blocking from it again must succeed after the
		// removal.
		block(profile);
	}

	/** Blocks the profile's user from its more-dialog, which the server takes. */
	private static void block(PersonInfoActivity profile) throws Exception {
		tap(profile.findViewById(R.id.btn_more));
		ShadowDialog.getLatestDialog().findViewById(R.id.black_layout).performClick();
		untilToast("拉黑成功！");
		// block runs twice with the same toast text, so the toast is cleared to keep the second
		// untilToast from matching the first.
		ShadowToast.reset();
	}

	private static List<BlackListBean> shown(ListView list) {
		// Each adapter row holds a list of entries, flattened here into one list in display order.
		return TestBackend.<List<BlackListBean>>rows(list).stream().flatMap(List::stream).toList();
	}
}
