/*
 * Opens the feedback screen with a tag extra, fills the content field, taps publish, and reads
 * back what the stub server recorded for the logged-in phone. With tag 1, blank text must be
 * refused with a toast, and a real message must be stored with an empty video field. With tag 2, a
 * recording result is fed in through the first cell of the picture grid. The stored video URL must
 * then serve exactly the bytes that were written.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Feedback, opened as its start method opens it (tag "1": text and pictures, "2": text and a
 * video): the text is kept on the server, and a recorded video arrives with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private String phone;

	@Before
	public void logIn() throws Exception {
		TestBackend.fresh();
		phone = TestBackend.loggedIn();
	}

	/**
	 * Builds the activity from an explicit intent, so its tag extra is present when onCreate runs.
	 */
	private static FeedBackActivity open(String tag) {
		return Robolectric.buildActivity(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FeedBackActivity.class).putExtra("tag", tag)).setup().get();
	}

	private static void send(FeedBackActivity feedback, String text) throws Exception {
		((EditText) feedback.findViewById(R.id.ed_content)).setText(text);
		tap(feedback.findViewById(R.id.publish));
	}

	@Test
	public void textFeedbackIsKeptOnTheServer() throws Exception {
		FeedBackActivity feedback = open("1");
		// A single space counts as empty, so the warning toast appears and nothing is sent.
		send(feedback, " ");
		assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
		send(feedback, "The call dropped");
		untilToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		// Exactly one record is kept, and its video field is an empty string because no video was
		// attached.
		assertEquals(List.of(Map.of("content", "The call dropped", "video", "")), TestBackend.server().feedbackOf(phone));
	}

	@Test
	public void aRecordedVideoArrivesWithTheText() throws Exception {
		FeedBackActivity feedback = open("2");
		// Cleared so the next started activity read below is the recorder launched by the tap, not
		// one started during setup.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(((GridView) feedback.findViewById(R.id.pic_gridview)).getChildAt(0).findViewById(R.id.img_photo));
		Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File video = new File(feedback.getCacheDir(), "feedback.mp4");
		byte[] recorded = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
		// Written to the cache directory and handed back as the recorder's result under the
		// video_path extra.
		Files.write(video.toPath(), recorded);
		shadowOf(feedback).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
		send(feedback, "See the video");
		untilToast("感谢您的反馈");
		Map<String, String> kept = TestBackend.server().feedbackOf(phone).get(0);
		assertEquals("See the video", kept.get("content"));
		// The stored video field is a URL, and fetching it must give back the same eight bytes, so
		// the upload carries the file content unchanged.
		try (InputStream in = new URL(kept.get("video")).openStream()) {
			assertArrayEquals(recorded, in.readAllBytes());
		}
	}
}
