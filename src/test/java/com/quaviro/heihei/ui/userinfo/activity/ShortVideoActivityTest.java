/*
 * Takes ShortVideoActivity from recording to upload using Robolectric's media shadows. record()
 * taps the shutter and finds the segment file that tap created in CustomCamera/temp. It writes the
 * given bytes there and registers them as one AVC track. full() posts progress step 99 to the
 * activity's handler to end recording. The main test merges two segments, uploads with a cover,
 * and checks the server holds the joined bytes and a cover. The other tests cover recording again
 * after a full bar, selecting before compression ends, and a failed compression.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.open;
import static com.quaviro.heihei.TestBackend.profile;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Recording a short video from one's own profile (上传视频): segments recorded by the device's
 * camera, merged, compressed, a cover picked from the frames, and the upload the profile then plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoActivityTest {

	private String me;

	@Before
	public void logIn() throws Exception {
		TestBackend.fresh();
		me = TestBackend.loggedIn();
	}

	/** Taps the shutter; the device's recorder writes these samples, one video track, into the new segment. */
	private static void record(ShortVideoActivity camera, byte[] samples) throws Exception {
		// The short sleep keeps two quick recordings from getting the same start time and so the
		// same segment name.
		Thread.sleep(5); // a segment is named by the time it starts
		File temp = new File(Environment.getExternalStorageDirectory(), "CustomCamera/temp");
		// Names present before the tap, so the new segment is the one file missing from this list;
		// a missing folder counts as empty.
		List<String> before = temp.exists() ? Arrays.asList(temp.list()) : List.of();
		tap(camera.findViewById(R.id.img_video_shutter));
		// The get() throws if the tap created no new file, which fails the test at that point.
		File segment = Arrays.stream(temp.listFiles()).filter(f -> !before.contains(f.getName())).findFirst().get();
		Files.write(segment.toPath(), samples);
		// The extractor shadow answers by the same path, so merging reads exactly these samples;
		// that is why the upload holds the segments' bytes joined in order.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(segment.getPath()),
				MediaFormat.createVideoFormat("video/avc", 640, 480), samples);
	}

	/** The bar is full (27 s of recording): the progress step 99. */
	private static void full(ShortVideoActivity camera) {
		// Message 1 with object 99 is the progress step the activity treats as a full bar, ending
		// the recording.
		camera.handler.sendMessage(camera.handler.obtainMessage(1, 99));
	}

	@Test
	public void twoSegmentsAreMergedCompressedAndUploadedWithTheCoverPicked() throws Exception {
		ShortVideoActivity camera = open(profile(me).findViewById(R.id.btn_upload));
		record(camera, new byte[] {1, 2, 3});
		// The record icon is tapped between the two shutter taps before the second segment is
		// recorded.
		tap(camera.findViewById(R.id.img_record_icon));
		record(camera, new byte[] {4, 5});
		full(camera);
		// This toast marks the end of merging and compressing; selecting a cover before it is
		// covered by its own test.
		untilToast("视频剪裁完成");

		tap(camera.findViewById(R.id.select_background));
		Intent pick = shadowOf(camera).getNextStartedActivity();
		// The compressed file's path is read from the started intent. A duration and one frame at
		// 0 µs are registered for it, so the cover screen has a frame to offer.
		String video = pick.getStringExtra("VIDEO_PATH");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "27000");
		ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// The cover screen is built from that same intent, as if the started activity had
		// launched.
		SelectVideoCoverActivity cover = Robolectric.buildActivity(SelectVideoCoverActivity.class, pick).setup().get();
		tap(cover.findViewById(R.id.upload_btn));
		untilToast("上传成功！");
		until(cover::isFinishing);
		Map<String, String> kept = TestBackend.server().profileOf(me);
		try (InputStream in = new URL(kept.get("Videourl")).openStream()) {
			// Bytes 1,2,3 then 4,5 show both segments were merged, in recording order.
			assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, in.readAllBytes());
		}
		try (InputStream in = new URL(kept.get("Videopic")).openStream()) {
			assertTrue("the cover", in.readAllBytes().length > 0);
		}

		PersonInfoActivity own = profile(me);
		// The profile's play control must pass the uploaded URL as the "path" extra.
		PlayVideoActivity play = open(own.findViewById(R.id.head_video_play));
		assertEquals(kept.get("Videourl"), play.getIntent().getStringExtra("path"));
	}

	@Test
	public void recordingAgainAfterAFullRecordingMovesTheBar() throws Exception {
		ShortVideoActivity camera = Robolectric.buildActivity(ShortVideoActivity.class).setup().get();
		ProgressBar bar = camera.findViewById(R.id.progressBar);
		record(camera, new byte[] {1});
		full(camera);
		until(() -> bar.getProgress() == 100);
		((Thread) TestBackend.field(ShortVideoActivity.class, "progressThread").get(camera)).join(); // the progress of that recording ends
		// After the join, idling runs what the finished thread posted, so the reset starts from an
		// empty main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// After a reset, a new recording must move the bar up from the start again and fill it
		// again.
		tap(camera.findViewById(R.id.record_reset));
		until(() -> bar.getProgress() > 0);
		full(camera);
		until(() -> bar.getProgress() == 100);
	}

	@Test
	public void selectBeforeTheCompressionStartedWaitsForIt() throws Exception {
		ShortVideoActivity camera = Robolectric.buildActivity(ShortVideoActivity.class).setup().get();
		record(camera, new byte[] {1});
		tap(camera.findViewById(R.id.img_record_icon));
		record(camera, new byte[] {2});
		full(camera);
		shadowOf(Looper.getMainLooper()).idle(); // the bar is full, the segments are being merged
		// This first select tap comes before the toast; compression must still finish, and only
		// the tap after it starts the cover screen.
		tap(camera.findViewById(R.id.select_background));
		untilToast("视频剪裁完成");
		tap(camera.findViewById(R.id.select_background));
		assertEquals(SelectVideoCoverActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedCompressionIsToldAndItsDialogCloses() throws Exception {
		ShortVideoActivity camera = Robolectric.buildActivity(ShortVideoActivity.class).setup().get();
		record(camera, new byte[] {1});
		// With the segments deleted before full(), there is nothing to merge or compress.
		for (File segment : new File(Environment.getExternalStorageDirectory(), "CustomCamera/temp").listFiles()) {
			segment.delete(); // the recording is lost
		}
		full(camera);
		untilToast("视频压缩失败");
		// The dialog shown while compressing must be dismissed on failure, not left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
