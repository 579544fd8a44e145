/*
 * Drives the real-name check against the test backend for a fresh logged-in user who opens it from
 * their own profile. Tapping OK before any photo must only toast. Tapping the preview then starts
 * the camera intent. The test serves a JPEG at the intent's output URI, returns RESULT_OK, and
 * waits for a new bitmap preview. A second OK must show the success layout and leave Isauth "2" in
 * the server profile.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.open;
import static com.quaviro.heihei.TestBackend.profile;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The real-name check, opened from one's own profile (未认证): a photo taken with the device's
 * camera, cut to its square, is sent; the check is then pending on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RealAuthActivityTest {

	@Test
	public void aPhotoTakenIsSentAndTheCheckIsPending() throws Exception {
		TestBackend.fresh();
		String me = TestBackend.loggedIn();
		// Camera permission is granted up front, because the preview tap is expected to start the
		// capture intent straight away, as asserted below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		RealAuthActivity auth = open(profile(me).findViewById(R.id.rl_auth));
		tap(auth.findViewById(R.id.btn_ok));
		assertEquals("您还没有拍照！", ShadowToast.getTextOfLatestToast());

		tap(auth.findViewById(R.id.img_personal));
		Intent camera = shadowOf(auth).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A 640 by 480 frame is not square, so the screen has to cut it; JPEG at quality 90 gives
		// real encoded bytes for it to decode.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		// The supplier is tied to the URI the activity itself passed as EXTRA_OUTPUT and builds a
		// new stream on every open, so each read gets the full photo.
		shadowOf(auth.getContentResolver()).registerInputStreamSupplier(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class),
				() -> new ByteArrayInputStream(photo.toByteArray()));
		// The result comes with an empty data intent, as a camera writing to EXTRA_OUTPUT returns,
		// so the picture can only come from the URI.
		shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, new Intent());
		ImageView preview = auth.findViewById(R.id.img_personal);
		// The old drawable is kept so the wait ends only when a different BitmapDrawable replaces
		// it, because the cut picture arrives asynchronously.
		Drawable before = preview.getDrawable();
		until(() -> preview.getDrawable() != before && preview.getDrawable() instanceof BitmapDrawable); // the square shown

		tap(auth.findViewById(R.id.btn_ok));
		// Success is judged twice: on screen by the success layout, and on the server by the
		// profile's Isauth value.
		until(() -> auth.findViewById(R.id.srccess_layout).getVisibility() == View.VISIBLE);
		assertEquals("2", TestBackend.server().profileOf(me).get("Isauth"));
	}
}
