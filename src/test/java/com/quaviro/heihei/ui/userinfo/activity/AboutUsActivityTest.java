/*
 * Checks the about screen's version label and the update flow. A fresh login is made while two
 * system properties tell the stub server to offer version 9.0 with a temp file's bytes. The update
 * row then shows the offer dialog, and its confirmation leads to a second dialog. Accepting that
 * one downloads the file into the app's download folder, finishes the screen and starts an
 * activity whose data is the downloaded file.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The about screen: the version, and the newer version the login offered, downloaded from the
 * server into the app's storage and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void anOfferedUpdateIsDownloadedAndInstalled() throws Exception {
		TestBackend.fresh();
		byte[] content = "a newer app".getBytes(StandardCharsets.UTF_8);
		// A temp file with known bytes stands as the package, so the download can be compared byte
		// for byte.
		Path apk = Files.write(Files.createTempFile("heihei-", ".apk"), content);
		apk.toFile().deleteOnExit();
		// The properties are set only around the login and cleared in finally, so no later login
		// sees an update offer, even if this one throws.
		System.setProperty("stubserver.update.version", "9.0");
		System.setProperty("stubserver.update.file", apk.toString());
		try {
			TestBackend.loggedIn();
		} finally {
			System.clearProperty("stubserver.update.version");
			System.clearProperty("stubserver.update.file");
		}
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
		tap(about.findViewById(R.id.rl_update));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 9.0", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second dialog is a new instance, so waiting for the latest dialog to differ from the
		// offer means it has appeared.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen finishes once the download is handed on, so this wait also covers the
		// transfer.
		until(about::isFinishing);

		// The file keeps the temp file's name under "update/" in the external downloads folder.
		File downloaded = new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update/" + apk.getFileName());
		assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
		// The install request is started from the application, so it is read from the
		// application's shadow.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(downloaded), install.getData());
	}
}
