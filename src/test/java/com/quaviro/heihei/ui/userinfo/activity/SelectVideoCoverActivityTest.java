/*
 * Builds SelectVideoCoverActivity directly with a VIDEO_PATH extra naming a small cache file, and
 * sets what the shadow media retriever answers for that path. One test registers a duration and
 * two frames and waits for the extraction thread. It then drains the main looper until the list
 * fills, clicks an item, and runs the rest of the lifecycle, checking the two frames are still
 * listed once each. The other test registers nothing, so upload must refuse with a toast.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.AdapterView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The cover screen, opened as the recording screen opens it, with the compressed video: the frames
 * the device's decoder gives are listed once each, whenever they come; no frame, no cover to upload.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoCoverActivityTest {

	/**
	 * Rewritten before each test; only its path matters, since the shadow retriever answers by
	 * path and the three bytes are never decoded.
	 */
	private File video;

	@Before
	public void logIn() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), new byte[] {1, 2, 3});
	}

	private ActivityController<SelectVideoCoverActivity> cover() {
		return Robolectric.buildActivity(SelectVideoCoverActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectVideoCoverActivity.class).putExtra("VIDEO_PATH", video.getPath()));
	}

	@Test
	public void aFrameComingAfterATapIsListedOnce() throws Exception {
		// The duration the activity reads when spreading the frame times it asks for.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "990");
		for (long us : new long[] {0, 990_000}) { // the first and the last of the 100 frames asked for
			ShadowMediaMetadataRetriever.addFrame(video.getPath(), us, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		}
		ActivityController<SelectVideoCoverActivity> controller = cover().create();
		// The extraction thread is read by reflection and joined on the next line, so every frame
		// it delivers has been handed over before the list is checked.
		SelectVideoCoverActivity cover = controller.get();
		((Thread) TestBackend.field(SelectVideoCoverActivity.class, "mExtractFrameWorkThread").get(cover)).join();
		AdapterView<?> frames = cover.findViewById(R.id.listView);
		// Posted tasks run one at a time and the loop stops at the first one that fills the
		// adapter, so the click below may land while later frame tasks are still queued.
		while (frames.getAdapter().getCount() == 0) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The click comes before start, resume and visible, so frames delivered during the rest of
		// the lifecycle must not be added twice; the count stays 2.
		frames.performItemClick(null, 0, 0);
		controller.start().resume().visible();
		assertEquals(2, frames.getAdapter().getCount());
	}

	@Test
	public void aVideoWithoutFramesHasNoCoverToUpload() throws Exception {
		// No metadata or frames exist for this path, so the retriever yields no frame and no cover
		// can be chosen.
		tap(cover().setup().get().findViewById(R.id.upload_btn));
		assertEquals("请选择视频封面", ShadowToast.getTextOfLatestToast());
	}
}
