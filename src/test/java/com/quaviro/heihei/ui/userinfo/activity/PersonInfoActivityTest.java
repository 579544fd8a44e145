/*
 * Runs the profile screen against a stub server with two users: another user with a nickname, and
 * the logged-in user holding 100 gold. The other user's profile is opened through the profile
 * helper, and one's own from the main screen's head image. Tests check the shown data, the follow
 * label and the fan count, and the report reasons. They also check gifts that move gold into the
 * other user's income and a failed fetch. One test checks that the own album strip keeps one photo
 * and one add cell after returning from another screen. Server state is read back from the stub's
 * profile maps, ids and report list.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.opened;
import static com.quaviro.heihei.TestBackend.profile;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.text;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/**
 * Another user's profile as a list row opens it, and one's own from the drawer: follow, report
 * and gifts from it, against the server's records.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

	/**
	 * A fresh stub for each test; me signs up after other and logs in last, so the session belongs
	 * to me.
	 */
	private StubServer server;
	private String me, other;

	@Before
	public void users() throws Exception {
		server = TestBackend.fresh();
		other = TestBackend.signedUp();
		server.profileOf(other).put("Nickname", "Lili");
		me = TestBackend.signedUp();
		server.profileOf(me).put("Money", "100");
		// Logging in explicitly after both profile edits, and requiring loginSuccess, so the
		// session starts from this server state.
		assertEquals("loginSuccess", TestBackend.logIn(me, "secret12"));
	}

	/** The more-dialog's row, as the more button shows it. */
	private static View moreRow(Activity screen, int id) throws Exception {
		// Each call taps the more button again and returns the row from the newest dialog.
		tap(screen.findViewById(R.id.btn_more));
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void anotherUsersProfileHasTheirDataAndOnesOwnOpensFromTheDrawer() throws Exception {
		PersonInfoActivity theirs = profile(other);
		assertEquals("Lili", text(theirs, R.id.person_name));
		// A user not yet followed shows the follow label, leading spaces included, and the block
		// row is shown.
		assertEquals("  关注", text(theirs, R.id.vip_or_addfocus));
		assertTrue(moreRow(theirs, R.id.black_layout).isShown());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.head_image));
		PersonInfoActivity own = opened(PersonInfoActivity.class);
		// The own profile loads later, so the test holds until its id field matches the server's
		// id for me.
		until(() -> server.idOf(me).equals(text(own, R.id.text_id)));
		assertEquals(" 未开通会员", text(own, R.id.vip_or_addfocus));
		// One's own profile hides the gift button, and the block row of the more dialog is not
		// shown.
		assertEquals(View.GONE, own.findViewById(R.id.gift_btn).getVisibility());
		assertFalse("no blocking oneself", moreRow(own, R.id.black_layout).isShown());
	}

	@Test
	public void aProfileThatCannotBeFetchedSaysSo() throws Exception {
		String url = ApiUrls.getUserUrl;
		// The static URL is swapped for an unreachable one and restored in finally, so later tests
		// reach the stub again.
		ApiUrls.getUserUrl = TestBackend.unreachable("/users/get/set/");
		try {
			// Started through startPersonInfoAct from a bare activity, with the other user's
			// server id.
			PersonInfoActivity.startPersonInfoAct(Robolectric.buildActivity(Activity.class).setup().get(), server.idOf(other));
			opened(PersonInfoActivity.class);
			untilToast("获取数据失败");
		} finally {
			ApiUrls.getUserUrl = url;
		}
	}

	@Test
	public void ownAlbumStripKeepsOneAddCellWhenShownAgain() throws Exception {
		// One stored photo, so the strip adapter holds two items: the photo and the add cell.
		server.addPhoto(me, "http://127.0.0.1/photo/1.jpg");
		PersonInfoActivity own = profile(me);
		AdapterView<?> strip = own.findViewById(R.id.listView);
		assertEquals(2, strip.getAdapter().getCount());
		tap(own.findViewById(R.id.rl_sign));
		// A cancelled result from the signature screen brings the profile back, and the count
		// staying at 2 means no second add cell was appended.
		shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(2, strip.getAdapter().getCount());
	}

	@Test
	public void followThenUnfollowChangesTheLabelAndTheirFans() throws Exception {
		PersonInfoActivity screen = profile(other);
		// A second instance opened before the follow keeps the not-followed state, so its tap
		// sends a follow the server refuses as already done.
		PersonInfoActivity stale = profile(other);
		tap(screen.findViewById(R.id.vip_or_focus_layout));
		untilToast("关注成功");
		assertEquals("  已关注", text(screen, R.id.vip_or_addfocus));
		assertEquals("1", server.profileOf(other).get("Fans"));
		tap(stale.findViewById(R.id.vip_or_focus_layout));
		untilToast("已经关注过了");

		// Tapping again on the followed screen unfollows, which restores the label and brings Fans
		// back to 0.
		tap(screen.findViewById(R.id.vip_or_focus_layout));
		untilToast("取消关注成功！");
		assertEquals("  关注", text(screen, R.id.vip_or_addfocus));
		assertEquals("0", server.profileOf(other).get("Fans"));
	}

	@Test
	public void eachReportReasonIsKept() throws Exception {
		PersonInfoActivity screen = profile(other);
		// Reason n is child n of the popup's first child group, for n from 1 to 5; child 0 is
		// never tapped.
		for (int reason = 1; reason <= 5; reason++) {
			moreRow(screen, R.id.report_layout).performClick();
			PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ViewGroup) ((ViewGroup) reasons.getContentView()).getChildAt(0)).getChildAt(reason).performClick();
			// Copied into a local so the lambda below can capture it.
			int kept = reason;
			// Each report must be stored before the next is sent, so the stored list keeps the
			// order 1 to 5.
			until(() -> server.reportsOn(other).size() == kept);
		}
		untilToast("举报成功！");
		String id = SessionManager.getInstance().getUserId();
		// Each report is kept as the reporter's session id and the reason number.
		assertEquals(List.of(id + ":1", id + ":2", id + ":3", id + ":4", id + ":5"), server.reportsOn(other));
	}

	@Test
	public void aGiftMovesPriceTimesNumberAndTooLittleGoldSendsNothing() throws Exception {
		PersonInfoActivity screen = profile(other);
		// Choosing item 3 of the gift grid in the layout10 popup and sending it must move all 100
		// gold from me into the other user's income.
		View popup = TestBackend.giftPopup(screen.findViewById(R.id.gift_btn), R.id.layout10);
		GridView gifts = popup.findViewById(R.id.gift_gridview);
		gifts.performItemClick(null, 3, 3);
		popup.findViewById(R.id.send_gift).performClick();
		until(() -> "礼物（1）".equals(text(screen, R.id.giftCount)));
		assertEquals("0", server.profileOf(me).get("Money"));
		assertEquals("100", server.profileOf(other).get("Income"));

		// With 0 gold left, sending the layout1 gift must show the recharge prompt, and Money
		// staying at 0 means nothing was sent.
		TestBackend.giftPopup(screen.findViewById(R.id.gift_btn), R.id.layout1).findViewById(R.id.send_gift).performClick();
		assertEquals("抱歉！您的金币还差一点点，赶紧去充值金币吧！", TestBackend.promptTitle());
		assertEquals("0", server.profileOf(me).get("Money"));
	}
}
