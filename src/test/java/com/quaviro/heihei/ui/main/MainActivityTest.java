package com.quaviro.heihei.ui.main;

import static com.quaviro.heihei.TestBackend.ids;
import static com.quaviro.heihei.TestBackend.loadMore;
import static com.quaviro.heihei.TestBackend.others;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kevin.crop.UCrop;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.ui.userinfo.activity.EditInfoActivity;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The main screen as the login opens it: the free, hot and nearby lists of the other users signed
 * up through the server, the filter of the right drawer, the drawer's switches and nickname, and
 * the complete-profile dialog's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StubServer server;
	private String me;
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		server = TestBackend.fresh();
		me = TestBackend.loggedIn();
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("launcher_from", 1)).setup().get();
	}

	/** The list of the main screen's page (0 free, 1 hot, 2 nearby). */
	private ListView list(int page) {
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame_parent);
		home.getView().findViewById(new int[] {R.id.main_tab_free, R.id.main_tab_hot, R.id.main_tab_nearby}[page]).performClick();
		return (ListView) home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + page)
				.getView().findViewById(R.id.listView);
	}

	/** The ids of the users a list shows, in order (a nearby row holds two). */
	static List<String> shown(ListView list) {
		List<String> ids = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			for (Object user : row instanceof List ? (List<?>) row : row == null ? List.of() : List.of(row)) {
				ids.add(((MainUserInfo) user).getUserid());
			}
		}
		return ids;
	}

	/** The profile a tap on the list's row (1 = the first) opens. */
	static String tapRow(ListView list, int row) {
		list.performItemClick(null, row, row);
		Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), opened.getComponent().getClassName());
		return opened.getStringExtra("id");
	}

	/**
	 * The first page of the list shows the first 20 of these 21 users, newest first, load more the
	 * 21st; a row opens its user.
	 */
	private void pagesNewestFirst(int page, List<String> phones) throws Exception {
		List<String> ids = ids(phones);
		Collections.reverse(ids);
		open();
		ListView list = list(page);
		until(() -> shown(list).size() >= 20);
		assertEquals(ids.subList(0, 20), shown(list));
		loadMore(list);
		until(() -> shown(list).size() > 20);
		assertEquals(ids, shown(list).subList(0, 21));
		assertFalse(shown(list).contains(server.idOf(me)));
		assertEquals(ids.get(1), tapRow(list, 2));
	}

	@Test
	public void freeListShowsTheOthersPageByPage() throws Exception {
		pagesNewestFirst(0, others(21));
	}

	@Test
	public void hotListShowsTheMostGiftedFirstPageByPage() throws Exception {
		List<String> phones = others(21);
		String giver = TestBackend.signedUp();
		for (int i = 0; i < phones.size(); i++) {
			TestBackend.gives(giver, phones.get(i), i + 1);
		}
		pagesNewestFirst(1, phones);
	}

	@Test
	public void nearbyListShowsTheNearestFirstAndARowOpensItsFirstUser() throws Exception {
		String phone = TestBackend.newPhone();
		TestBackend.signUp(phone, "secret12", "116.40$39.90");
		TestBackend.logIn(phone, "secret12");
		String[] places = new String[21];
		for (int i = 0; i < 21; i++) {
			places[i] = "116.40$" + (39.91 + 0.01 * (i * 8 % 21)); // 1.1 km apart, signed up out of order
		}
		List<String> ids = ids(others(21, places));
		List<String> nearest = new ArrayList<>(ids);
		nearest.sort(Comparator.comparing(id -> ids.indexOf(id) * 8 % 21));
		open();
		ListView nearby = list(2);
		until(() -> shown(nearby).size() >= 20);
		assertEquals(nearest.subList(0, 20), shown(nearby));
		loadMore(nearby);
		until(() -> shown(nearby).size() > 20);
		assertEquals(nearest, shown(nearby).subList(0, 21));
		assertEquals("the second row's first user", nearest.get(2), tapRow(nearby, 2));
	}

	@Test
	public void filterOfTheRightDrawerNarrowsTheList() throws Exception {
		List<String> phones = others(3);
		List<String> ids = ids(phones);
		server.profileOf(phones.get(0)).putAll(Map.of("Sex", "1", "Chatability", "唱歌/跳舞"));
		server.profileOf(phones.get(1)).putAll(Map.of("Sex", "1", "Chatability", "跳舞", "Vistatus", "1"));
		server.profileOf(phones.get(2)).putAll(Map.of("Sex", "2", "Chatability", "跳舞"));
		open();
		ListView free = list(0);
		until(() -> shown(free).containsAll(ids));
		tap(main.findViewById(R.id.main_filter_btn));
		tap(main.findViewById(R.id.select_btn)); // women, as preset for a user of no sex
		until(() -> shown(free).containsAll(ids.subList(0, 2)) && !shown(free).contains(ids.get(2)));

		main.findViewById(R.id.choose_video).performClick();
		tap(main.findViewById(R.id.rl_ability));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("abilityId", "3,").putExtra("abilityText", "跳舞"));
		tap(main.findViewById(R.id.select_btn));
		until(() -> shown(free).contains(ids.get(0)) && !shown(free).contains(ids.get(1)));
	}

	@Test
	public void voiceAndVideoSwitchesAreStoredHereAndOnTheServerAndTheFreeListLeavesTheUserOut() throws Exception {
		open();
		tap(main.findViewById(R.id.voice_switch));
		untilToast("语音通话已关闭");
		tap(main.findViewById(R.id.video_switch));
		untilToast("视频通话已关闭");
		String id = server.idOf(me);
		UserDetail stored = UserDetailManager.getInstance().queryLatest(Map.of("userid", id));
		assertEquals("1", stored.vostatus);
		assertEquals("1", SessionManager.getInstance().getUserDetail().vistatus);
		assertEquals("1", server.profileOf(me).get("Vostatus"));
		assertEquals("1", server.profileOf(me).get("Vistatus"));

		String open = ids(others(1)).get(0);
		TestBackend.loggedIn(); // another user's main screen
		open();
		ListView free = list(0), hot = list(1);
		until(() -> shown(hot).contains(id) && shown(free).contains(open));
		assertFalse(shown(free).contains(id));
	}

	@Test
	public void drawerShowsTheNicknameEditedAndTheServerKeepsIt() throws Exception {
		open();
		tap(main.findViewById(R.id.editor_info));
		Intent edit = shadowOf(main).getNextStartedActivity();
		ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class, edit).setup();
		((EditText) screen.get().findViewById(R.id.nickName)).setText("Nell");
		tap(screen.get().findViewById(R.id.back_btn));
		shadowOf(main).receiveResult(edit, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		assertEquals("Nell", ((TextView) main.findViewById(R.id.nickName)).getText().toString());
		screen.pause().stop().destroy();
		until(() -> "Nell".equals(server.profileOf(me).get("Nickname")));
	}

	@Test
	public void completeProfileDialogChecksPhotoNicknameAndSex() throws Exception {
		open();
		View dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			dialog = shown.findViewById(R.id.head_camera) != null ? shown.getWindow().getDecorView() : dialog;
		}
		View ok = dialog.findViewById(R.id.btn_ok);
		EditText name = (EditText) dialog.findViewById(R.id.nickName);
		ok.performClick();
		assertEquals("请拍摄头像！", ShadowToast.getTextOfLatestToast());
		// the crop screen's answer with the picture picked
		main.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
				new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(main.getCacheDir(), "cropImage.jpeg"))));
		ok.performClick();
		assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
		name.setText("N");
		ok.performClick();
		assertEquals("昵称不符合规范！", ShadowToast.getTextOfLatestToast());
		name.setText("Nell");
		ok.performClick();
		assertEquals("请选择性别！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRequestShowsTheEmptyView() throws Exception {
		String url = ApiUrls.freeUrl;
		ApiUrls.freeUrl = TestBackend.unreachable("/users/free/");
		try {
			open();
			View empty = ((View) list(0).getParent()).findViewById(R.id.empty_layout);
			until(() -> empty.getVisibility() == View.VISIBLE);
		} finally {
			ApiUrls.freeUrl = url;
		}
	}
}
