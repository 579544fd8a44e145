/*
 * Two signed-up users each get one photo on the stub server; the first also gets 50 in Money and
 * logs in. photo() opens a big view by clicking a cell in a profile's album strip. The like test
 * keeps two big views of the same photo open to show the like is stored on the server. The second
 * view shows it liked, and after unliking from the first, the second's unlike is refused. The gift
 * tests cover three cases: a gift moves money from sender to owner, one's own photo refuses a
 * gift, and a send while the gift list failed to load changes nothing.
 */
package com.quaviro.heihei.ui.userinfo.photo;

import static com.quaviro.heihei.TestBackend.opened;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * A photo's big view, from a profile's album strip: like and unlike another user's photo, a gift
 * for it, none for one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBigImgActivityTest {

	private StubServer server;
	private String me, other;

	@Before
	public void users() throws Exception {
		server = TestBackend.fresh();
		me = TestBackend.signedUp();
		other = TestBackend.signedUp();
		// Each URL is built from the phone number so the two photos differ.
		for (String phone : new String[] {me, other}) {
			server.addPhoto(phone, "http://127.0.0.1/photo/" + phone + ".jpg");
		}
		// 50 covers the gift below, which takes 1: Money drops to 49 and the owner's Income
		// becomes 1.
		server.profileOf(me).put("Money", "50");
		TestBackend.logIn(me, "secret12");
	}

	/** The big view of a photo of the profile, tapped in its album strip at this position. */
	private static ShowBigImgActivity photo(PersonInfoActivity profile, int position) {
		AdapterView<?> strip = profile.findViewById(R.id.listView);
		// The strip cell comes straight from the adapter and is clicked without layout.
		strip.getAdapter().getView(position, null, strip).performClick();
		return opened(ShowBigImgActivity.class);
	}

	private static String likes(ShowBigImgActivity screen) {
		return ((TextView) screen.findViewById(R.id.txt_like)).getText().toString();
	}

	@Test
	public void likeThenUnlikeKeptOnTheServer() throws Exception {
		// Position 0 of another user's strip is their photo; on one's own profile position 1 is
		// used, as below.
		ShowBigImgActivity screen = photo(TestBackend.profile(other), 0);
		tap(screen.findViewById(R.id.check_like));
		untilToast("点赞成功");
		assertEquals("1", likes(screen));
		// A second view opened after the like reads its state from the server: shown liked, with a
		// count of 1.
		ShowBigImgActivity again = photo(TestBackend.profile(other), 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.check_like_ok).getVisibility());
		assertEquals("1", likes(again));

		// Unliking from the first view succeeds and sets its count to 0; the second view still
		// offers unlike, and the server refuses it.
		tap(screen.findViewById(R.id.check_like_ok));
		untilToast("取消点赞成功");
		assertEquals("0", likes(screen));
		tap(again.findViewById(R.id.check_like_ok));
		untilToast("还没有赞过");
	}

	@Test
	public void aGiftForTheirPhotoAndNoneForOnesOwn() throws Exception {
		ShowBigImgActivity screen = photo(TestBackend.profile(other), 0);
		// giftPopup opens the gift picker, and sending with its default choice takes 1 from the
		// sender.
		TestBackend.giftPopup(screen.findViewById(R.id.gift_click)).findViewById(R.id.send_gift).performClick();
		until(() -> "49".equals(server.profileOf(me).get("Money")));
		// The owner's Income rises by that same 1.
		assertEquals("1", server.profileOf(other).get("Income"));

		ShowBigImgActivity own = photo(TestBackend.profile(me), 1);
		own.findViewById(R.id.gift_click).performClick();
		untilToast("不能给自己送礼物");
	}

	@Test
	public void noGiftIsSentWhileTheGiftListHasNotCome() throws Exception {
		// ApiUrls.giftListUrl is a static field, so the test swaps in an address that cannot be
		// reached and restores the old one in finally, before later tests run.
		String url = ApiUrls.giftListUrl;
		ApiUrls.giftListUrl = TestBackend.unreachable("/gift/list/info/");
		try {
			ShowBigImgActivity screen = photo(TestBackend.profile(other), 0);
			untilToast("获取礼物列表失败");
			screen.findViewById(R.id.gift_click).performClick();
			// Idling lets the tap's popup show; its send button is then clicked on the newest
			// popup window.
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_gift).performClick();
			// Money stays at 50: with no gift list loaded, no gift is sent.
			assertEquals("50", server.profileOf(me).get("Money"));
		} finally {
			ApiUrls.giftListUrl = url;
		}
	}
}
