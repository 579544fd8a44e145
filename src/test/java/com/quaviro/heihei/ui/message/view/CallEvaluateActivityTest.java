/*
 * Checks the rating screen that follows a call against the stub backend: a fresh server, a peer
 * signed up, then a logged-in user who rates them. The first test calls the peer from their
 * profile, lets 65 seconds pass on the main looper and hangs up, which opens the rating screen;
 * the stars sent must reach the peer's server profile and their profile screen. The second test
 * rates a user id that does not exist yet, so the first submit fails; once that user exists, a
 * second submit must carry the star picked last.
 */
package com.quaviro.heihei.ui.message.view;

import static com.quaviro.heihei.TestBackend.open;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static com.quaviro.heihei.TestBackend.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;

/**
 * The rating after a call: its stars become the peer's call praise on their profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEvaluateActivityTest {

	/**
	 * Phone of the peer who is called and rated; the key for every TestBackend.server() lookup of
	 * their profile.
	 */
	private String peerPhone;

	@Before
	public void users() throws Exception {
		TestBackend.fresh();
		// The peer is signed up before the logged-in user, so the two get consecutive ids, which
		// the second test counts on.
		peerPhone = TestBackend.signedUp();
		TestBackend.loggedIn();
	}

	@Test
	public void theStarsGivenAfterACallShowAsThePeersPraiseOnTheirProfile() throws Exception {
		AVChatActivity call = open(TestBackend.profile(peerPhone).findViewById(R.id.voice_chat));
		// Advancing the main looper by 65 seconds moves the call timer, so the rating screen gets
		// 65 s, shown as 1 minute and 5 seconds ("1分5秒").
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		CallEvaluateActivity rating = open(withText(call.getWindow().getDecorView(), "挂断"));
		assertEquals("1分5秒", ((TextView) rating.findViewById(R.id.call_time)).getText().toString());
		// The fourth star box; the server then stores the praise as "4.0".
		tap(rating.findViewById(R.id.checkbox04));
		tap(rating.findViewById(R.id.btn_ok));
		untilToast("评价成功！");
		Map<String, String> peer = TestBackend.server().profileOf(peerPhone);
		assertEquals("4.0", peer.get("Callpraise"));
		assertEquals("100", peer.get("Callsuccesrate"));
		assertEquals("4.0分", ((TextView) TestBackend.profile(peerPhone).findViewById(R.id.text_pingjia)).getText().toString());
	}

	@Test
	public void aSubmitAfterARefusedOneSendsTheStarsShownNow() throws Exception {
		String nextId = String.valueOf(Integer.parseInt(TestBackend.server().idOf(peerPhone)) + 2);
		// The screen is started directly with the rated user's id and a call time of 65000 ms as a
		// string, skipping any call.
		CallEvaluateActivity rating = Robolectric.buildActivity(CallEvaluateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CallEvaluateActivity.class).putExtra("userid", nextId).putExtra("calltime", "65000")).setup().get();
		tap(rating.findViewById(R.id.checkbox03));
		tap(rating.findViewById(R.id.btn_ok));
		// No user has nextId yet, so the upload fails; the only sign of that is the log line,
		// polled here.
		until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("uploadCallEvluate  errorCode")));
		String phone = TestBackend.signedUp();
		assertEquals(nextId, TestBackend.server().idOf(phone));
		// A different box from the refused submit, so the stored "0.0" proves that the second
		// submit sends the current stars and not the three chosen before.
		tap(rating.findViewById(R.id.checkbox01));
		tap(rating.findViewById(R.id.btn_ok));
		untilToast("评价成功！");
		assertEquals("0.0", TestBackend.server().profileOf(phone).get("Callpraise"));
	}
}
