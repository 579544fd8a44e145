/*
 * Places voice and video calls against the stub backend and checks the call-record screen and the
 * checks made before a call. The setup signs up a peer, keeps their id and live server profile,
 * and logs in another user. The helper call opens a call screen from a button, checks that it
 * names the peer and the call type, lets time pass and hangs up. The first test records three
 * calls, one from the profile, one from a chat and one incoming, then reads both tabs and clears
 * the answered one. The second test edits the peer's profile to make each refusal happen.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.open;
import static com.quaviro.heihei.TestBackend.promptTitle;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.text;
import static com.quaviro.heihei.TestBackend.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.database.bean.CallRecord;
import com.quaviro.heihei.ui.userinfo.fragment.AnswerFragment;
import com.quaviro.heihei.ui.userinfo.fragment.DialFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Voice and video calls from a profile and from a chat, the app's checks before a call, an
 * answered call, and the records they leave in 通话记录.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordActivityTest {

	private String peerPhone;
	private String peerId;
	/**
	 * The server's stored profile of the peer; the second test edits it to change what the server
	 * answers.
	 */
	private Map<String, String> peer;

	@Before
	public void users() throws Exception {
		TestBackend.fresh();
		peerPhone = TestBackend.signedUp();
		peerId = TestBackend.server().idOf(peerPhone);
		peer = TestBackend.server().profileOf(peerPhone);
		TestBackend.loggedIn();
	}

	/** The call screen the tap opened, after it named the peer and the call type; hung up after seconds. */
	private AVChatActivity call(View button, String type, int seconds) throws Exception {
		AVChatActivity call = open(button);
		// The call screen names the peer as "heihei" followed by their id.
		assertNotNull(withText(call.getWindow().getDecorView(), "heihei" + peerId));
		assertNotNull(withText(call.getWindow().getDecorView(), type));
		// The looper's clock is advanced by the given seconds, so the call lasts that long; with 0
		// the call is never connected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		tap(withText(call.getWindow().getDecorView(), "挂断"));
		return call;
	}

	/** The newest record a tab shows. */
	private static View row(Fragment tab) {
		ListView list = tab.getView().findViewById(R.id.listView);
		// Position 0 is the pull header, so position 1 is the first record, the newest.
		return list.getAdapter().getView(1, null, list);
	}

	@Test
	public void callsFromAProfileAChatAndAnAnsweredOneAreRecordedAndTheAnsweredOnesCleared() throws Exception {
		PersonInfoActivity profile = TestBackend.profile(peerPhone);
		// A 65-second voice call from the profile: the older of the two dialled records.
		call(profile.findViewById(R.id.voice_chat), "语音通话", 65);
		P2PMessageActivity chat = open(profile.findViewById(R.id.message_chat));
		// A video call hung up at once, the newest dialled record, shown as "未接通".
		call(withText(chat.getWindow().getDecorView(), "视频通话"), "视频通话", 0);
		// Earlier started activities are cleared, so the next one read is the incoming call's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The incoming call's activity is built from the intent this starts, and then answered for
		// 30 seconds.
		AVChatKit.incomingCall(RuntimeEnvironment.getApplication(), "heihei" + peerId, AVChatType.AUDIO.getValue());
		Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AVChatActivity answered = Robolectric.buildActivity(AVChatActivity.class, incoming).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		tap(withText(answered.getWindow().getDecorView(), "挂断"));

		// Position 0 opens the call-record screen on its first tab.
		CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CallRecordActivity.class).putExtra("position", 0)).setup().get();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) records.findViewById(R.id.id_page_vp)).getAdapter();
		AnswerFragment answers = (AnswerFragment) pages.getItem(0);
		DialFragment dials = (DialFragment) pages.getItem(1);
		assertEquals(View.VISIBLE, records.findViewById(R.id.txt_clear).getVisibility());
		assertEquals("30秒", text(row(answers), R.id.call_time));
		List<CallRecord> dialled = dials.getmList();
		assertEquals(2, dialled.size());
		assertEquals("未接通", text(row(dials), R.id.call_type));
		// The stored time is in milliseconds and is compared to whole seconds: for example, 65 432
		// / 1000 * 1000 gives 65000.
		assertEquals(65000, dialled.get(1).calltime / 1000 * 1000);
		// 0 marks the profile call as a voice call.
		assertEquals(0, dialled.get(1).video_voice);
		// Each tab's header row is clicked with a null view; the test fails if either tab throws.
		for (Fragment tab : new Fragment[] {answers, dials}) {
			((ListView) tab.getView().findViewById(R.id.listView)).performItemClick(null, 0, 0); // the pull header
		}

		tap(records.findViewById(R.id.txt_clear));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Clearing empties only the answered tab; the two dialled records stay.
		assertEquals(View.VISIBLE, answers.getView().findViewById(R.id.empty_layout).getVisibility());
		assertEquals(2, dials.getmList().size());
	}

	@Test
	public void aPeerClosedToCallsALevelTooLowAndTooLittleGoldEachStopTheCallWithTheirPrompt() throws Exception {
		// The peer is marked closed to voice calls and given level 3 for video; the app sees this
		// when it next loads the peer.
		peer.put("Vostatus", "1");
		peer.put("Vilevel", "3");
		P2PMessageActivity chat = TestBackend.chatWith(peerPhone);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(withText(chat.getWindow().getDecorView(), "语音通话"));
		assertEquals("对方【语音通话】暂不方便，赠礼物可通知开启", promptTitle());
		tap(withText(chat.getWindow().getDecorView(), "视频通话"));
		// The video refusal is a dialog showing the peer's required level, "V3".
		assertEquals("V3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.level_text)).getText().toString());

		peer.put("Vostatus", "0");
		peer.put("Vorates", "10");
		// The profile is opened again, so the app requests the peer's changed values before the
		// next tap.
		TestBackend.profile(peerPhone);
		tap(withText(chat.getWindow().getDecorView(), "语音通话"));
		assertEquals("您的金币不足以支付10分钟通话哦", promptTitle());
		// None of the refused attempts started a call screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
