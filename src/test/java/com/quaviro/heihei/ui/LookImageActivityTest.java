/*
 * Drives the feedback screen's add slot into the picture-picking screen and answers that screen's
 * picker with one file URI and one content URI. It then checks what the feedback grid holds.
 */
package com.quaviro.heihei.ui;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.userinfo.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Picking pictures (从相册选择) for the feedback: the pictures the device's picker gives, a file and
 * a shared content item, reach the feedback's list.
 */
@RunWith(RobolectricTestRunner.class)
public class LookImageActivityTest {

	@Test
	public void picturesPickedForTheFeedbackReachItsList() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FeedBackActivity.class).putExtra("tag", "1")).setup().get();
		GridView grid = feedback.findViewById(R.id.pic_gridview);
		// While no picture is chosen, the grid's first cell is the add slot; tapping it shows the
		// choice dialog.
		tap(grid.getChildAt(0).findViewById(R.id.img_photo));
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_picture).performClick();
		// The dialog's item leads to LookImageActivity, whose next started intent is the device
		// picker that the result below answers.
		LookImageActivity look = TestBackend.opened(LookImageActivity.class);
		Intent picker = shadowOf(look).getNextStartedActivity();

		File taken = new File(look.getCacheDir(), "taken.jpg");
		Files.write(taken.toPath(), new byte[] {1, 2, 3});
		Uri shared = Uri.parse("content://com.example.gallery/pictures/7");
		// Robolectric serves these two bytes for the content URI, which has no file path of its
		// own.
		shadowOf(look.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(new byte[] {4, 5}));
		ClipData picked = ClipData.newRawUri("", Uri.fromFile(taken));
		picked.addItem(new ClipData.Item(shared));
		Intent result = new Intent();
		result.setClipData(picked);
		// The result carries both picks in its ClipData, the file first.
		shadowOf(look).receiveResult(picker, Activity.RESULT_OK, result);
		until(() -> grid.getAdapter().getCount() == 3);
		// The file pick is listed by its own path, while the content pick on the next line becomes
		// a local file holding its bytes, 4 and 5.
		assertEquals(taken.getPath(), grid.getAdapter().getItem(0));
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(Paths.get((String) grid.getAdapter().getItem(1))));
		// An empty string marks the add slot, kept after the two pictures.
		assertEquals("the add slot", "", grid.getAdapter().getItem(2));
		until(() -> grid.getChildCount() == 3);
		tap(grid.getChildAt(0).findViewById(R.id.img_photo)); // a picture, in the view the add slot had
		// No dialog is showing as the latest, so tapping a picture did not bring up the choice
		// dialog again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
