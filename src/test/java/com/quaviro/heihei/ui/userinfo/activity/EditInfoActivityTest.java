/*
 * Drives the profile editor under Robolectric against the stub backend, which each test first
 * resets and logs into. The first test types into the nickname and signature fields and confirms
 * the city and birthday pickers. It then checks the server's profile map and the cached session,
 * and builds a second editor to see the values come back. The second test sends a crop request for
 * a file that does not exist through the crop screen of three different screens. Each screen must
 * toast the error the crop hands back. Two helpers pull the crop round trip and the newest popup
 * window out of Robolectric's shadows.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.text;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.kevin.crop.UCrop;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.login.view.CropActivity;
import com.quaviro.heihei.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Editing one's own profile (opened from the drawer with no extras): nickname, signature, city
 * and birthday reach the server and come back on reopening; a failed crop is told on each screen
 * that crops a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

	/**
	 * Phone number of the account that logIn signs in; it keys the server's profile and other
	 * per-user records.
	 */
	private String phone;

	@Before
	public void logIn() throws Exception {
		TestBackend.fresh();
		phone = TestBackend.loggedIn();
	}

	@Test
	public void editedInfoIsSavedAndShownOnReopening() throws Exception {
		// Fetched once before any edit, and read again after each save below, so the checks rely
		// on this map showing later server writes.
		Map<String, String> saved = TestBackend.server().profileOf(phone);
		EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		EditText nick = edit.findViewById(R.id.nickName);
		// Thirteen characters are typed, and the editor must cut them to the first eight and toast
		// the length limit; both are checked right away.
		nick.setText("Annabelle Lee");
		assertEquals("您输入的昵称过长（限8个字符）！", ShadowToast.getTextOfLatestToast());
		assertEquals("Annabell", nick.getText().toString());
		((EditText) edit.findViewById(R.id.text_sign)).setText("Hello all");
		// The city picker opens as a window added to the activity's window manager, so popup()
		// must be called right after this tap.
		tap(edit.findViewById(R.id.edit_address));
		ArrayList<View> ok = new ArrayList<>();
		popup(edit).findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		// The picker's default choice is confirmed unchanged and must be saved as this province
		// and city pair; nickname and signature are checked only once this save has landed.
		until(() -> "广东省 深圳市".equals(saved.get("City")));
		assertEquals("Annabell", saved.get("Nickname"));
		assertEquals("Hello all", saved.get("Txtsign"));
		tap(edit.findViewById(R.id.edit_birthday));
		popup(edit).findViewById(R.id.tv_ok).performClick();
		// The birthday is confirmed at the picker's default, and both the server record and the
		// cached session detail must show it before the reopen.
		until(() -> "1999-6-6".equals(saved.get("Birthday")));
		until(() -> "1999-6-6".equals(SessionManager.getInstance().getUserDetail().birthday));

		// A newly built editor must show all four values, so they come back on reopening rather
		// than from the first instance's views.
		EditInfoActivity again = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		assertEquals("Annabell", text(again, R.id.nickName));
		assertEquals("Hello all", text(again, R.id.text_sign));
		assertEquals("广东省 深圳市", text(again, R.id.text_city));
		assertEquals("1999-6-6", text(again, R.id.text_birthday));
	}

	@Test
	public void aFailedCropIsToldOnEachScreenThatCrops() throws Exception {
		// A file under the app cache directory that the test never writes, so any crop of it
		// fails.
		Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg"));
		EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		// Each of the three screens starts its crop the same way and must handle the failed result
		// itself.
		edit.startCropActivity(missing);
		cropFails(edit);
		RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
		auth.startCropActivity(missing);
		cropFails(auth);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.startCropActivity(missing);
		cropFails(main);
	}

	/** The crop screen the last request opened fails; its result goes back to screen, which tells it. */
	private static void cropFails(Activity screen) {
		// The intent the screen just started is replayed into a real CropActivity, so the failure
		// result comes from the crop screen's own code.
		Intent request = shadowOf(screen).getNextStartedActivity();
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
		// The crop screen finishes by itself once it fails to load the missing file.
		until(crop::isFinishing);
		Intent result = shadowOf(crop).getResultIntent();
		// Earlier toasts are cleared, so the toast checked next is the one the screen raises on
		// receiving the result.
		ShadowToast.reset();
		shadowOf(screen).receiveResult(request, shadowOf(crop).getResultCode(), result);
		// The screen's toast must equal the message of the Throwable that the crop put under
		// UCrop.EXTRA_ERROR.
		assertEquals(((Throwable) result.getSerializableExtra(UCrop.EXTRA_ERROR)).getMessage(), ShadowToast.getTextOfLatestToast());
	}

	/** The window the screen showed last: its popup. */
	private static View popup(Activity screen) {
		// The window manager shadow lists the added views in order, so the last one is the popup
		// most recently shown.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}
}
