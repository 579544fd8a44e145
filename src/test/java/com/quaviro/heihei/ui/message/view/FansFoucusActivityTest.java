/*
 * Checks the follows and fans lists of one's own profile against the stub server. Before each
 * test, a fan follows "me" through the API. The helper lists opens the lists from the own
 * profile's follows or fans count, and shown reads the user ids out of a list's rows. One test
 * follows two users and unfollows one by a long press, and the other checks that a fans list
 * opened after the fan leaves is empty.
 */
package com.quaviro.heihei.ui.message.view;

import static com.quaviro.heihei.TestBackend.opened;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.message.bean.FoucusBean;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/**
 * The follows and fans lists of one's own profile, with the users the server has on each side; a
 * long press unfollows.
 */
@RunWith(RobolectricTestRunner.class)
public class FansFoucusActivityTest {

	/**
	 * Fresh stub server, used to turn phones into ids and to read stored profiles.
	 */
	private StubServer server;
	/**
	 * Both phones are signed up; `fan` follows `me` before every test.
	 */
	private String me, fan;

	@Before
	public void users() throws Exception {
		server = TestBackend.fresh();
		me = TestBackend.signedUp();
		fan = TestBackend.signedUp();
		// The follow is made as the fan through the API, not through the app's screens.
		TestBackend.asUser(fan, "/users/follow/set/", new JSONObject().put("followedid", server.idOf(me)));
	}

	/** The lists of one's own profile, opened by its follows (0) or fans (1) count. */
	private FansFoucusActivity lists(int count) throws Exception {
		PersonInfoActivity own = TestBackend.profile(me);
		// Counts other than 0 open the fans side.
		tap(own.findViewById(count == 0 ? R.id.focus_layout : R.id.fans_layout));
		return opened(FansFoucusActivity.class);
	}

	/** The user ids a list shows. */
	private static List<String> shown(Activity screen, int list) {
		ListView view = screen.findViewById(list);
		// A list not yet inflated yields an empty list rather than a null, so until() can keep
		// polling.
		return view == null ? List.of() : TestBackend.<FoucusBean>rows(view).stream().map(FoucusBean::getUserid).toList();
	}

	@Test
	public void bothListsHoldTheRightUsersAndALongPressUnfollows() throws Exception {
		String other = TestBackend.signedUp();
		for (String followed : new String[] {fan, other}) {
			// Following fan first, then other, fixes the order the follows list is expected to
			// show.
			TestBackend.asUser(me, "/users/follow/set/", new JSONObject().put("followedid", server.idOf(followed)));
		}
		// Logs the app in as `me`, so the profile opened by lists is the user's own.
		TestBackend.logIn(me, "secret12");
		FansFoucusActivity screen = lists(0);
		until(() -> shown(screen, R.id.foucus_list).equals(List.of(server.idOf(fan), server.idOf(other))));
		until(() -> shown(screen, R.id.fans_list).equals(List.of(server.idOf(fan))));

		ListView follows = screen.findViewById(R.id.foucus_list);
		// Waits until a second data row is laid out: rows start after the headers, so index
		// headers + 1 is the second followed user, `other`.
		until(() -> follows.getChildCount() > follows.getHeaderViewsCount() + 1);
		follows.getChildAt(follows.getHeaderViewsCount() + 1).findViewById(R.id.item_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		untilToast("取消关注成功！");
		until(() -> shown(screen, R.id.foucus_list).equals(List.of(server.idOf(fan))));
		// The server dropped `other`'s fan count back to "0" along with the follow.
		assertEquals("0", server.profileOf(other).get("Fans"));
	}

	@Test
	public void aFanGoneEmptiesTheFansListShownBefore() throws Exception {
		TestBackend.logIn(me, "secret12");
		FansFoucusActivity before = lists(1);
		until(() -> shown(before, R.id.fans_list).equals(List.of(server.idOf(fan))));
		// The unfollow happens on the server only, after the first screen has already shown the
		// fan.
		TestBackend.asUser(fan, "/users/unfollow/set/", new JSONObject().put("followedid", server.idOf(me)));

		FansFoucusActivity after = lists(1);
		// A list with no rows shows the empty layout held by the list's parent; waiting for it
		// means the reload is done.
		until(() -> after.findViewById(R.id.fans_list) != null
				&& ((View) after.findViewById(R.id.fans_list).getParent()).findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		assertEquals(List.of(), shown(after, R.id.fans_list));
	}
}
