/*
 * album(n) resets the backend and gives a new user n photos on the stub server. It then logs in,
 * opens the user's own profile, taps the album row, and waits until the grid shows n cells. The
 * profile is kept so the delete test can check it afterwards. One test deletes two of three photos
 * and checks both the grid and the profile's strip. The other fills six photos, checks the
 * upload-limit prompt, then selects and unselects one cell and deletes with none selected.
 */
package com.quaviro.heihei.ui.userinfo.photo;

import static com.quaviro.heihei.TestBackend.opened;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * One's own album, from the profile's album row: the photos the server has, deleting some (and
 * the profile following), the non-VIP limit, a delete with none selected.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridActivityTest {

	private StubServer server;
	private String me;
	private PersonInfoActivity profile;

	/** One's own album with this many photos, opened from the profile's album row. */
	private PhotoGridActivity album(int photos) throws Exception {
		server = TestBackend.fresh();
		me = TestBackend.signedUp();
		// Photos are added as 1 to n; with three, the one at grid position 2 is the one the test
		// treats as the oldest.
		for (int i = 1; i <= photos; i++) {
			server.addPhoto(me, "http://127.0.0.1/photo/" + i + ".jpg");
		}
		TestBackend.logIn(me, "secret12");
		profile = TestBackend.profile(me);
		tap(profile.findViewById(R.id.album_layout));
		PhotoGridActivity screen = opened(PhotoGridActivity.class);
		until(() -> grid(screen).getCount() == photos);
		return screen;
	}

	private static GridView grid(PhotoGridActivity screen) {
		return screen.findViewById(R.id.pic_gridview);
	}

	/** Taps the cell at this position of the album grid. */
	private static void cell(PhotoGridActivity screen, int position) {
		// Builds a cell view from the adapter with no view to reuse and clicks it, so the cell's
		// click handling runs without the grid being laid out.
		grid(screen).getAdapter().getView(position, null, grid(screen)).performClick();
	}

	@Test
	public void twoDeletedLeaveTheOldestHereAndOnTheProfile() throws Exception {
		PhotoGridActivity screen = album(3);
		// "3/6": three photos against the six a non-VIP may have.
		assertEquals("3/6", ((TextView) screen.findViewById(R.id.pic_count)).getText().toString());
		String oldest = ((PicBean) grid(screen).getAdapter().getItem(2)).getPicid();
		// Edit mode lets the cell taps that follow select photos for deletion.
		tap(screen.findViewById(R.id.editor_btn));
		cell(screen, 0);
		cell(screen, 1);
		tap(screen.findViewById(R.id.btn_delete));
		untilToast("删除照片成功");
		assertEquals(1, grid(screen).getCount());

		AdapterView<?> strip = profile.findViewById(R.id.listView);
		// The profile follows without being reopened: its strip reaches 2 items with the kept
		// photo at position 1.
		until(() -> strip.getAdapter().getCount() == 2);
		assertEquals(oldest, ((PicBean) strip.getAdapter().getItem(1)).getPicid());
	}

	@Test
	public void sixPhotosAskForVipAndADeleteWithNoneSelectedSaysSo() throws Exception {
		PhotoGridActivity screen = album(6);
		// With six photos, the non-VIP limit, OK shows the VIP prompt.
		tap(screen.findViewById(R.id.btn_ok));
		assertEquals("普通用户最多可以上传6张照片，开通会员可无限量上传照片。",
				TestBackend.promptTitle());

		tap(screen.findViewById(R.id.editor_btn));
		// Tapping the same cell twice selects it and then unselects it, leaving none selected.
		cell(screen, 0);
		cell(screen, 0);
		tap(screen.findViewById(R.id.btn_delete));
		untilToast("请选择照片");
	}
}
