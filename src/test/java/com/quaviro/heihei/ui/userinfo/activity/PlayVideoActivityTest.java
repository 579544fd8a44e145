/*
 * Plays another user's video with the choreographer paused, so animation frames only come when the
 * main looper's clock is advanced. Setup gives the owner a nickname, video and picture URLs, and
 * two gifts of 1 and 2 from a third user, then logs in a viewer holding 100 gold. play() builds
 * the video screen from whatever intent its opener started, sets the barrage line metrics, waits
 * for the gift count, and fires the prepared callback. Tests then like, follow, send gifts, run
 * the barrage over 30 seconds of clock, and share. They check toasts, views and the stub server's
 * records.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.profile;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.text;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.wdiget.barrage.BarrageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/**
 * Another user's short video, played from their profile or the Nearby list: their data, like and
 * unlike, follow, a gift, the barrage of the gifts received on the video, against the server's
 * records; and sharing the user from their profile's more-dialog and from their played video.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	private StubServer server;
	private String me, owner;

	@Before
	public void users() throws Exception {
		server = TestBackend.fresh();
		ShadowChoreographer.setPaused(true); // frames come with the clock, as a display's do
		owner = TestBackend.signedUp();
		Map<String, String> theirs = server.profileOf(owner);
		theirs.put("Nickname", "Lili");
		theirs.put("Videourl", "http://127.0.0.1/video/clip.mp4");
		theirs.put("Videopic", "http://127.0.0.1/video/clip.jpg");
		String giver = TestBackend.signedUp();
		server.profileOf(giver).put("Nickname", "Bob");
		// Two gift records, which play() sees as a gift count of 2 and which the barrage shows as
		// two lines.
		TestBackend.gives(giver, owner, 1);
		TestBackend.gives(giver, owner, 2);
		me = TestBackend.signedUp();
		server.profileOf(me).put("Money", "100");
		assertEquals("loginSuccess", TestBackend.logIn(me, "secret12"));
	}

	/** The video, opened as its opener started it, once its owner's record came and the video is ready. */
	private static PlayVideoActivity play(Intent started) throws Exception {
		PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, started).setup().get();
		BarrageView barrage = play.findViewById(R.id.containerView);
		for (String metric : new String[] {"lineHeight", "lineCount"}) { // as a device measures text: Robolectric's Paint gives no bounds
			// Both set to 20 through reflection on the barrage view instance.
			TestBackend.field(BarrageView.class, metric).setInt(barrage, 20);
		}
		// The owner's record has arrived once the gift count reads 2, the two setup gifts.
		until(() -> "2".equals(text(play, R.id.giftCount)));
		// The prepared callback is called directly, with a null player, to mark the video as
		// ready.
		shadowOf((VideoView) play.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(null);
		return play;
	}

	/** A tap on the video of the owner's profile. */
	private Intent fromProfile() throws Exception {
		PersonInfoActivity profile = profile(owner);
		tap(profile.findViewById(R.id.head_video_play));
		// The intent the profile started on the tap, which play() turns into the video screen.
		return shadowOf(profile).getNextStartedActivity();
	}

	/**
	 * Five share targets, in the order of the expected toasts in the share test.
	 */
	private static final int[] TARGETS = {R.id.wchat_friend_layout, R.id.wchat_group_layout, R.id.sina_layout, R.id.qq_friend_layout,
			R.id.qq_zone_layout};

	/** What each share target of the share dialog the button opens says, then what its copy row puts on the clipboard. */
	private static List<String> share(View button) {
		List<String> said = new ArrayList<>();
		for (int target : TARGETS) {
			// The button is clicked again for each target, and the target is looked up in the
			// newest dialog.
			button.performClick();
			ShadowDialog.getLatestDialog().findViewById(target).performClick();
			said.add(ShadowToast.getTextOfLatestToast());
		}
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_url_layout).performClick();
		// The copy row's toast and the clipboard text are joined with a space into the sixth
		// entry.
		said.add(ShadowToast.getTextOfLatestToast() + " "
				+ ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText());
		return said;
	}

	@Test
	public void theOwnersVideoIsLikedFollowedAndGivenAGift() throws Exception {
		PlayVideoActivity play = play(fromProfile());
		assertEquals("Lili", text(play, R.id.person_name));
		assertEquals("http://127.0.0.1/video/clip.mp4", shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
		// The loading dialog must be closed once the prepared callback has run.
		assertFalse("loading", ShadowDialog.getLatestDialog().isShowing());

		tap(play.findViewById(R.id.img_like));
		untilToast("点赞成功！");
		// The like count goes from 0 to 1 and back to 0, both on screen and in the server's
		// Videolike.
		assertEquals("1", text(play, R.id.likeCount));
		assertEquals("1", server.profileOf(owner).get("Videolike"));
		tap(play.findViewById(R.id.img_like));
		untilToast("取消点赞成功！");
		assertEquals("0", text(play, R.id.likeCount));
		assertEquals("0", server.profileOf(owner).get("Videolike"));

		tap(play.findViewById(R.id.btn_care));
		untilToast("关注成功！");
		// A follow hides the care button and raises the owner's Fans to 1.
		assertEquals(View.GONE, play.findViewById(R.id.btn_care).getVisibility());
		assertEquals("1", server.profileOf(owner).get("Fans"));

		// The default gift costs 1 gold here: giftCount goes from 2 to 3 and Money from 100 to 99.
		TestBackend.giftPopup(play.findViewById(R.id.img_gift)).findViewById(R.id.send_gift).performClick();
		until(() -> "3".equals(text(play, R.id.giftCount)));
		assertEquals("99", server.profileOf(me).get("Money"));
		// The layout1314 gift costs more than the 99 left, so the recharge prompt appears and
		// Money stays at 99.
		TestBackend.giftPopup(play.findViewById(R.id.img_gift), R.id.layout1314).findViewById(R.id.send_gift).performClick();
		assertEquals("抱歉！您的金币还差一点点，赶紧去充值金币吧！", TestBackend.promptTitle());
		assertEquals("99", server.profileOf(me).get("Money"));
	}

	@Test
	public void aSecondLikeAnswers145AndShowsAsLiked() throws Exception {
		// Two screens on the same video; stale still shows the video as not liked after the first
		// screen likes it.
		PlayVideoActivity play = play(fromProfile()), stale = play(fromProfile());
		tap(play.findViewById(R.id.img_like));
		untilToast("点赞成功！");
		ShadowToast.reset();
		// The second like is shown as a success with count 1 on that screen, while the server's
		// Videolike stays at 1 rather than going to 2.
		tap(stale.findViewById(R.id.img_like));
		untilToast("点赞成功！");
		assertEquals("1", text(stale, R.id.likeCount));
		assertEquals("1", server.profileOf(owner).get("Videolike"));
	}

	@Test
	public void theBarrageFloatsEachGiftReceivedOnTheVideo() throws Exception {
		Activity nearby = Robolectric.buildActivity(Activity.class).setup().get(); // as a Nearby row starts it
		PlayVideoActivity.start(nearby, "http://127.0.0.1/video/clip.mp4", server.idOf(owner), "0", "", "Lili");
		// The intent started from the bare activity is fed to play(), so the screen opens as a
		// Nearby row would open it.
		ViewGroup barrage = play(shadowOf(nearby).getNextStartedActivity()).findViewById(R.id.containerView);
		assertEquals(View.VISIBLE, barrage.getVisibility());
		Set<String> floated = new HashSet<>();
		// Fifty steps of 600 ms advance the paused clock 30 seconds, and each step collects the
		// text of every barrage child present; the set keeps each distinct line once.
		for (int line = 0; line < 50; line++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			for (int child = 0; child < barrage.getChildCount(); child++) {
				floated.add(((TextView) barrage.getChildAt(child)).getText().toString());
			}
		}
		// Exactly the two setup gifts, each floated as one line naming the giver and the count.
		assertEquals(Set.of("Bob 送了1个城堡", "Bob 送了2个城堡"), floated);
	}

	@Test
	public void noShareAppIsInstalledAndCopyGivesTheServersAddress() throws Exception {
		PersonInfoActivity profile = profile(owner);
		// Each of the five targets must toast that its app is not installed.
		List<String> notInstalled = List.of("您还没有安装微信APP", "您还没有安装微信APP", "您还没有安装新浪微博App", "您还没有安装QQ App", "您还没有安装QQ App");
		List<String> said = new ArrayList<>(notInstalled);
		// Copying from the profile puts the video picture URL on the clipboard.
		said.add("已复制到剪切板 http://127.0.0.1/video/clip.jpg");
		assertEquals(said, share(profile.findViewById(R.id.btn_more)));

		tap(profile.findViewById(R.id.head_video_play));
		PlayVideoActivity video = play(shadowOf(profile).getNextStartedActivity());
		// Copying from the played video gives the stub server's share address for the owner's id,
		// at the server's own port.
		said.set(5, "已复制到剪切板 http://127.0.0.1:" + server.port() + "/share/video/" + server.idOf(owner));
		// until repeats the whole share round until the played screen gives that address.
		until(() -> share(video.findViewById(R.id.img_share)).equals(said));
	}
}
