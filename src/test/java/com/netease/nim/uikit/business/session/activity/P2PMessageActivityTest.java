/*
 * Drives the one-to-one chat screen under Robolectric against TestBackend's server records and
 * LocalCloud's message store. Each case starts from a fresh backend with two signed-up users, logs
 * the second in with a chosen gold balance, and opens a chat with the first through chatWith. It
 * then acts on the chat's views by position or visible text. Results are checked on the server
 * profiles, the stored messages, the activities the chat starts and the main screen's unread
 * badge. Waits go through until with a condition rather than a fixed sleep.
 */
package com.netease.nim.uikit.business.session.activity;

import static com.quaviro.heihei.TestBackend.chatWith;
import static com.quaviro.heihei.TestBackend.open;
import static com.quaviro.heihei.TestBackend.promptTitle;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.LocalCloud;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.main.MainActivity;
import com.quaviro.heihei.ui.message.view.ChatHiActivity;
import com.quaviro.heihei.ui.message.view.SpaceImageActivity;
import com.quaviro.heihei.ui.userinfo.bean.GiftBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The chat with another user: a text sent, a greeting phrase, a gift, messages from the other
 * account (text, gift, graphic, picture) and the main screen's unread count, a private picture
 * paid for, the calls of a chat whose peer is unknown.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PMessageActivityTest {

	private String me;
	private String otherPhone;
	private String otherId;
	private Map<String, String> other;

	@Before
	public void users() throws Exception {
		// The peer signs up first and its id and profile are taken before the second user signs
		// up. That second user is the one every case logs in as.
		TestBackend.fresh();
		otherPhone = TestBackend.signedUp();
		otherId = TestBackend.server().idOf(otherPhone);
		// Cases both write settings into this map and read Income back from it, so they rely on it
		// following the server's record.
		other = TestBackend.server().profileOf(otherPhone);
		me = TestBackend.signedUp();
	}

	/** Logs in with this much gold on the server's record. */
	private void logIn(String gold) throws Exception {
		// The gold goes on the server record before the login, so the session picks up that
		// balance; the gift case checks the session's money against it.
		TestBackend.server().profileOf(me).put("Money", gold);
		assertEquals("loginSuccess", TestBackend.logIn(me, "secret12"));
	}

	/** The chat's parts as it builds them: title, message list, action buttons, input row. */
	private static View part(Activity chat, int index) {
		// Takes the content root's first child, the chat layout, and picks one of its children by
		// index; a reordered layout breaks every helper built on this.
		return ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	private static ListView list(Activity chat) {
		return (ListView) part(chat, 1);
	}

	/** The chat's last message as its list draws it (an empty view when there is none). */
	private static View last(Activity chat) {
		ListAdapter adapter = list(chat).getAdapter();
		// Builds the last row straight from the adapter, so checks don't depend on the list having
		// drawn it; with no messages the bare View makes any search find nothing.
		return adapter.isEmpty() ? new View(chat) : adapter.getView(adapter.getCount() - 1, null, list(chat));
	}

	private static String unread(MainActivity main) {
		View badge = main.findViewById(R.id.main_unread_num);
		// A badge that isn't VISIBLE reads as "", which is what the cases compare against for no
		// unread messages.
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	@Test
	public void aTextSentInTheChatOpenedFromAProfileShowsAsSentAndRaisesNoUnreadCount() throws Exception {
		logIn("0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		P2PMessageActivity chat = chatWith(otherPhone);
		((EditText) ((ViewGroup) part(chat, 3)).getChildAt(0)).setText("你好呀");
		withText(chat.getWindow().getDecorView(), "发送").performClick();
		assertNotNull(withText(last(chat), "你好呀"));
		// The chat's session id is "heihei" plus the peer's server id, so the stored message shows
		// the text went to that account.
		assertEquals("heihei" + otherId, LocalCloud.messagesOf("heihei" + otherId).get(0).getSessionId());
		// Runs two seconds of delayed main-thread work, so a late unread update would reach the
		// badge before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", unread(main));
	}

	@Test
	public void sayHiSendsThePhraseTappedInTheChat() throws Exception {
		logIn("0");
		P2PMessageActivity chat = chatWith(otherPhone);
		ChatHiActivity hi = open(withText(chat.getWindow().getDecorView(), "打招呼"));
		ListView phrases = hi.findViewById(R.id.listView);
		// Waits for more than two phrases so that item 1 exists before it is read and clicked.
		until(() -> phrases.getAdapter() != null && phrases.getAdapter().getCount() > 2);
		String phrase = (String) phrases.getAdapter().getItem(1);
		phrases.performItemClick(null, 1, 1);
		assertTrue(hi.isFinishing());
		until(() -> withText(last(chat), phrase) != null);
	}

	/** Taps the chat's 礼物 and the first gift of the list it shows; returns that gift. */
	private static GiftBean chooseGift(View giftButton) throws Exception {
		tap(giftButton);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog gifts = ShadowAlertDialog.getLatestAlertDialog();
		// The gift is read before the click so the caller knows which one was chosen.
		GiftBean gift = (GiftBean) gifts.getListView().getAdapter().getItem(0);
		shadowOf(gifts).clickOnItem(0);
		return gift;
	}

	@Test
	public void aGiftChosenInTheChatIsPaidAndShownAndItsPictureOpens() throws Exception {
		logIn("500");
		P2PMessageActivity chat = chatWith(otherPhone);
		GiftBean gift = chooseGift(withText(chat.getWindow().getDecorView(), "礼物"));
		until(() -> withText(last(chat), gift.getTitle()) != null);
		// For a price of "50", the sender's Money goes from "500" to "450", the peer's Income
		// becomes "50" and the session's money 450.0; the zero delta asks for an exact match.
		int price = Integer.parseInt(gift.getPrice());
		assertEquals(String.valueOf(500 - price), TestBackend.server().profileOf(me).get("Money"));
		assertEquals(String.valueOf(price), other.get("Income"));
		assertEquals(500 - price, Double.parseDouble(SessionManager.getInstance().getUserDetail().money), 0);
		// Drops activities started earlier, so the next one read is the one the picture's click
		// opens.
		shadowOf(chat).clearNextStartedActivities();
		last(chat).findViewById(R.id.gift_right_img).performClick();
		until(() -> shadowOf(chat).peekNextStartedActivity() != null);
		Intent shown = shadowOf(chat).getNextStartedActivity();
		assertEquals(SpaceImageActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(gift.getPicurl(), shown.getStringExtra("giftUrl"));
	}

	@Test
	public void theCallPromptsGiftOfferOpensTheGiftsAndTooLittleGoldGetsTheAppsPrompt() throws Exception {
		// Vostatus is set on the peer before the login; the case expects the call tap to show a
		// dialog whose btn_ok leads to the gift list.
		other.put("Vostatus", "1");
		logIn("0");
		P2PMessageActivity chat = chatWith(otherPhone);
		tap(withText(chat.getWindow().getDecorView(), "语音通话"));
		chooseGift(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		// With 0 gold any chosen gift ends at the app's prompt, and no gift message is stored.
		assertEquals("抱歉！您的金币还差一点点，赶紧去充值金币吧！", promptTitle());
		assertTrue(LocalCloud.messagesOf("heihei" + otherId).isEmpty());
	}

	@Test
	public void theCallsOfTheDrawersRuleChatWhosePeerIsUnknownLeaveItRunningAndStartNoCall() throws Exception {
		// No logIn call here: the chat comes from the drawer's rule_layout, and tapping both calls
		// must neither close it nor start anything.
		P2PMessageActivity chat = TestBackend.fromDrawer(me, R.id.rule_layout);
		tap(withText(chat.getWindow().getDecorView(), "语音通话"));
		tap(withText(chat.getWindow().getDecorView(), "视频通话"));
		assertFalse(chat.isFinishing());
		assertNull(shadowOf(chat).getNextStartedActivity());
	}

	@Test
	public void messagesFromAnotherAccountShowInTheChatAndRaiseTheUnreadCount() throws Exception {
		logIn("0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		P2PMessageActivity chat = chatWith(otherPhone);
		String account = "heihei" + otherId;
		// A three-byte file with a .png name; the case only checks that the thumbnail gets some
		// drawable.
		File picture = File.createTempFile("picture", ".png");
		Files.write(picture.toPath(), new byte[] {1, 2, 3});

		LocalCloud.receiveText(account, "在吗");
		until(() -> withText(last(chat), "在吗") != null);
		// A type 5 payload with giftNums "3", which the gift row shows as "X3".
		LocalCloud.receiveCustom(account, "{\"type\":5,\"data\":{\"giftId\":\"1\",\"giftTitle\":\"玫瑰\",\"giftUrl\":\"\",\"giftNums\":\"3\"}}");
		until(() -> withText(last(chat), "X3") != null);
		LocalCloud.receiveCustom(account, "{\"type\":7,\"data\":{\"image\":\"\",\"msg\":\"新的活动开始了\",\"target\":\"\",\"time\":\"1\"}}");
		until(() -> withText(last(chat), "新的活动开始了") != null);
		LocalCloud.receivePicture(account, picture.getPath());
		until(() -> last(chat).findViewById(R.id.message_item_thumb_thumbnail) != null);
		assertNotNull(((ImageView) last(chat).findViewById(R.id.message_item_thumb_thumbnail)).getDrawable());
		// The four messages received (text, gift, graphic, picture) should bring the main screen's
		// badge to "4".
		until(() -> "4".equals(unread(main)));
	}

	/** With 500 gold, taps a picture of this price the other account sent in the chat, and its prompt's 查看. */
	private P2PMessageActivity openPrivatePicture(String price) throws Exception {
		// The peer's Secretphoto value is the price the chat quotes in its prompt.
		other.put("Secretphoto", price);
		logIn("500");
		P2PMessageActivity chat = chatWith(otherPhone);
		LocalCloud.receivePicture("heihei" + otherId, File.createTempFile("private", ".png").getPath());
		// A count of 1 means the picture is the chat's only message.
		until(() -> list(chat).getAdapter().getCount() == 1);
		shadowOf(chat).clearNextStartedActivities();
		// The tap goes to the thumbnail's grandparent view, not the thumbnail itself.
		tap((View) last(chat).findViewById(R.id.message_item_thumb_thumbnail).getParent().getParent());
		assertEquals("查看私照将消耗你" + price + "金币哦", promptTitle());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		return chat;
	}

	@Test
	public void aPrivatePictureCostsItsPriceToTheSenderAndOpens() throws Exception {
		P2PMessageActivity chat = openPrivatePicture("20");
		// At 20 the peer's Income becomes "20" and the sender's Money 500 − 20 = "480", and the
		// picture viewer is started.
		until(() -> "20".equals(other.get("Income")));
		assertEquals("480", TestBackend.server().profileOf(me).get("Money"));
		assertEquals(WatchMessagePictureActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPrivatePictureAboveTheGoldIsNotOpened() throws Exception {
		// At 600, above the 500 gold, a second prompt follows and the balance stays "500".
		openPrivatePicture("600");
		assertEquals("金币不足哦，无法查看", promptTitle());
		assertEquals("500", TestBackend.server().profileOf(me).get("Money"));
	}
}
