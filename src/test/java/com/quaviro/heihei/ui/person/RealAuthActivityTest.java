/*
 * Runs the real-name verification screen, started directly with the settings "isbind" and "Isauth"
 * at "0". The user asks for a code for a fresh phone, and a commit without a photo is refused at
 * once. A photo is then supplied as the picker's result, a wrong code is refused by the server,
 * and the right code completes the check. The server then records the user's Isauth as "2", and
 * the local setting "isbind" becomes "1".
 */
package com.quaviro.heihei.ui.person;

import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.common.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The other version's real-name check, which nothing opens, started as its code expects (the
 * settings "isbind" and "Isauth" at "0"): the phone bound with the code sent to it, then a picked
 * photo sent; the check is then pending on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RealAuthActivityTest {

	@Test
	public void thePhoneIsBoundWithItsCodeThenThePhotoIsSent() throws Exception {
		StubServer server = TestBackend.fresh();
		String me = TestBackend.loggedIn();
		// Both settings are written before the activity is built, so its setup reads them.
		SharedPrefUtil.put("isbind", "0");
		SharedPrefUtil.put("Isauth", "0");
		RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
		String phone = TestBackend.newPhone();
		((EditText) auth.findViewById(R.id.et_real_phone)).setText(phone);
		auth.findViewById(R.id.tv_get_code).performClick();
		// Requesting a code makes the stub server record one for the phone; the test polls until
		// it exists.
		until(() -> server.codeFor(phone) != null);
		EditText code = auth.findViewById(R.id.et_real_code);
		code.setText(server.codeFor(phone));
		auth.findViewById(R.id.tv_commit).performClick();
		// The missing photo is caught on the screen itself, so the toast is already there without
		// waiting.
		assertEquals("还没有上传照片哟", ShadowToast.getTextOfLatestToast());

		// Tapping the header starts a picker activity; its intent is fetched and answered below.
		auth.findViewById(R.id.iv_header).performClick();
		File photo = new File(auth.getCacheDir(), "face.jpg");
		// Three bytes are enough, since only the file's presence is needed.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// The picker's result is fed back to the activity that started it, carrying the file's
		// Uri.
		shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// A wrong code gets past the screen's checks and is refused by the server, so its toast is
		// awaited.
		code.setText("0000");
		auth.findViewById(R.id.tv_commit).performClick();
		untilToast("验证码错误");
		code.setText(server.codeFor(phone));
		auth.findViewById(R.id.tv_commit).performClick();
		// The success layout appears only after the server has accepted the right code.
		until(() -> auth.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
		assertEquals("2", server.profileOf(me).get("Isauth"));
		assertEquals("1", SharedPrefUtil.get("isbind"));
	}
}
