package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Sharing a user from their profile's more-dialog and from their played video. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	private static final int[] TARGETS = {R.id.wchat_friend_layout, R.id.wchat_group_layout, R.id.sina_layout, R.id.qq_friend_layout,
			R.id.qq_zone_layout};

	/** What each share target of the share dialog the button opens says, then what its copy row puts on the clipboard. */
	private static List<String> share(View button) {
		List<String> said = new ArrayList<>();
		for (int target : TARGETS) {
			button.performClick();
			ShadowDialog.getLatestDialog().findViewById(target).performClick();
			said.add(ShadowToast.getTextOfLatestToast());
		}
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_url_layout).performClick();
		said.add(ShadowToast.getTextOfLatestToast() + " "
				+ ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText());
		return said;
	}

	@Test
	public void noShareAppIsInstalledAndCopyGivesTheServersAddress() throws Exception {
		StubServer server = TestBackend.fresh();
		String other = TestBackend.signedUp();
		server.profileOf(other).put("Videourl", "http://127.0.0.1/video/1.mp4");
		server.profileOf(other).put("Videopic", "http://127.0.0.1/video/1.jpg");
		TestBackend.loggedIn();
		PersonInfoActivity profile = TestBackend.profile(other);
		List<String> notInstalled = List.of("您还没有安装微信APP", "您还没有安装微信APP", "您还没有安装新浪微博App", "您还没有安装QQ App", "您还没有安装QQ App");
		List<String> said = new ArrayList<>(notInstalled);
		said.add("已复制到剪切板 http://127.0.0.1/video/1.jpg");
		assertEquals(said, share(profile.findViewById(R.id.btn_more)));

		tap(profile.findViewById(R.id.head_video_play));
		PlayVideoActivity video = TestBackend.opened(PlayVideoActivity.class);
		said.set(5, "已复制到剪切板 http://127.0.0.1:" + server.port() + "/share/video/" + server.idOf(other));
		until(() -> share(video.findViewById(R.id.img_share)).equals(said));
	}
}
