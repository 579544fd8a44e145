package com.quaviro.heihei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.Gson;
import com.kevin.crop.UCrop;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every activity src/main/AndroidManifest.xml declares opens (created, started, resumed) with the
 * extras its callers put and, behind the login, with a user signed up and logged in through the
 * backend stand-in.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

	private static final String PKG = "com.quaviro.heihei";

	/** Screens shown before the login (LoadingActivity's buttons and what they lead to). */
	private static final Set<String> BEFORE_LOGIN = Set.of(PKG + ".ui.login.view.LoadingActivity",
			PKG + ".ui.login.view.LoginActivity", PKG + ".ui.login.view.RegiterActivity",
			PKG + ".ui.login.view.ForgetPwdActivity");

	/**
	 * Screens that close themselves once they have handled their intent: WXPayEntryActivity hands
	 * WeChat's answer on and finishes.
	 */
	private static final Set<String> FINISH_BY_DESIGN = Set.of(PKG + ".wxapi.WXPayEntryActivity");

	private interface Extras {
		void put(Intent intent, Context context) throws Exception;
	}

	/** Screen class name to the extras its callers put; absent: a plain Intent. */
	private static final Map<String, Extras> EXTRAS = new HashMap<>();

	private static void extras(String screen, Extras extras) {
		EXTRAS.put(screen.startsWith(".") ? PKG + screen : screen, extras);
	}

	static {
		// AVChatKit.outgoingCall from AVChatAction (the peer's IM account, display name, call type)
		extras("com.netease.nim.avchatkit.activity.AVChatActivity", (i, c) -> i.putExtra("account", "heihei1002")
				.putExtra("displayName", "Lili").putExtra("callType", AVChatType.VIDEO.getValue()));
		// NimUIKit.startP2PSession from SessionHelper / RongIM ("heihei" + userid)
		extras("com.netease.nim.uikit.business.session.activity.P2PMessageActivity",
				(i, c) -> i.putExtra("account", "heihei1002"));
		// WatchMessagePictureActivity.start: the FileAttachment's path and thumbnail path
		extras("com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity",
				(i, c) -> i.putExtra("path", picture(c, "im_picture.jpg").getPath())
						.putExtra("thumbPath", picture(c, "im_thumb.jpg").getPath()));
		// LookImageActivity.startPick from PersonInfoActivity
		extras(".ui.LookImageActivity", (i, c) -> i.putExtra("max_count", 9).putExtra("title", "相册")
				.putExtra("image_from_flag", "PersonInfoActivity"));
		// EditInfoActivity.startCropActivity: UCrop.of(picked, cacheDir/cropImage.jpeg), 1:1, 512x512
		extras(".ui.login.view.CropActivity", (i, c) -> i
				.putExtra(UCrop.EXTRA_INPUT_URI, Uri.fromFile(picture(c, "picked.jpg")))
				.putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(c.getCacheDir(), "cropImage.jpeg")))
				.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f).putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f)
				.putExtra(UCrop.EXTRA_MAX_SIZE_X, 512).putExtra(UCrop.EXTRA_MAX_SIZE_Y, 512));
		// LoginActivity / RegiterActivity after the login
		extras(".ui.main.MainActivity", (i, c) -> i.putExtra("launcher_from", 1));
		// CallEvaluateActivity.startCallEvaluateActivity(userid, call time in ms)
		extras(".ui.message.view.CallEvaluateActivity", (i, c) -> i.putExtra("userid", "1002").putExtra("calltime", "65000"));
		// ChatHiActivity.startChatHiActivity from ChatHiAction (the session's account)
		extras(".ui.message.view.ChatHiActivity", (i, c) -> i.putExtra("account", "heihei1002"));
		// FansFoucusActivity.startFansFoucusActivity from PersonInfoActivity
		extras(".ui.message.view.FansFoucusActivity", (i, c) -> i.putExtra("currentIndex", 0));
		// no caller in the code; what the screen reads (a gift picture zooming from its place)
		extras(".ui.message.view.SpaceImageActivity", (i, c) -> i.putExtra("giftUrl", "http://127.0.0.1/gift/1.png")
				.putExtra("locationX", 40).putExtra("locationY", 300).putExtra("width", 120).putExtra("height", 120));
		// no caller in the code; what the screen reads (the owner and one picture)
		extras(".ui.person.ShowPhotoActivity", (i, c) -> i.putExtra("userid", "1002").putExtra("nickname", "Lili")
				.putExtra("message", "http://127.0.0.1/photo/1002/1.jpg"));
		// PersonInfoActivity's gift wall
		extras(".ui.userinfo.activity.BigImageActivity", (i, c) -> i.putExtra("giftUrl", "http://127.0.0.1/gift/1.png")
				.putExtra("locationX", 40).putExtra("locationY", 300).putExtra("width", 120).putExtra("height", 120));
		// CallRecordActivity.startCallRecordActivity(this, 0) from MainActivity
		extras(".ui.userinfo.activity.CallRecordActivity", (i, c) -> i.putExtra("position", 0));
		// PersonInfoActivity / EditInfoActivity
		extras(".ui.userinfo.activity.ChatAbilityActivity", (i, c) -> i.putExtra("abilityJson", ""));
		// FeedBackActivity.startFeedBackActivity(tag): "1", pictures with an add slot (FeedBackAdapter)
		extras(".ui.userinfo.activity.FeedBackActivity", (i, c) -> i.putExtra("tag", "1"));
		// AboutUsActivity's help
		extras(".ui.userinfo.activity.HelpActivity", (i, c) -> i.putExtra("title", "帮助")
				.putExtra("url", "http://www.app-help.example/help/"));
		// LevelActivity.start from MainActivity with the user's own detail
		extras(".ui.userinfo.activity.LevelActivity", (i, c) -> i.putExtra("userId", "1001").putExtra("nickName", "Xiaoming")
				.putExtra("url", "http://127.0.0.1/icon/1001.jpg").putExtra("level", "3"));
		// PersonInfoActivity.startPersonInfoAct from the lists
		extras(".ui.userinfo.activity.PersonInfoActivity", (i, c) -> i.putExtra("id", "1002"));
		// PlayVideoActivity.start from PersonInfoActivity / NearbyListAdapter
		extras(".ui.userinfo.activity.PlayVideoActivity", (i, c) -> i.putExtra("path", "http://127.0.0.1/video/1002.mp4")
				.putExtra("userId", "1002").putExtra("isCare", "0").putExtra("icon", "http://127.0.0.1/icon/1002.jpg")
				.putExtra("nickname", "Lili"));
		// ShortVideoActivity: the compressed recording
		extras(".ui.userinfo.activity.SelectVideoCoverActivity", (i, c) -> i.putExtra("VIDEO_PATH", file(c, "VIDEO/clip.mp4").getPath()));
		// SetCallChargesActivity.startCallChargesActivity(this, "voice") from MainActivity / PersonInfoActivity
		extras(".ui.userinfo.activity.SetCallChargesActivity", (i, c) -> i.putExtra("type", "voice"));
		// PhotoGridActivity.startPhotoGridActivity(userId, userinfo.getIsvip()) from PersonInfoActivity
		extras(".ui.userinfo.photo.PhotoGridActivity", (i, c) -> i.putExtra("userId", "1002").putExtra("isVip", "0"));
		// ShowBigImgActivity.start(pictures, position, touserid) from PersonInfoActivity / PhotoGridActivity
		extras(".ui.userinfo.photo.ShowBigImgActivity", (i, c) -> i.putExtra("tag_imags", new ArrayList<>(Arrays.asList(
				new Gson().fromJson("{Picid:'11',Small:'http://127.0.0.1/p/11s.jpg',Large:'http://127.0.0.1/p/11.jpg',Like:'3',Islike:'0',Gift:'0',Private:'0',Price:'0'}", PicBean.class),
				new Gson().fromJson("{Picid:'12',Small:'http://127.0.0.1/p/12s.jpg',Large:'http://127.0.0.1/p/12.jpg',Like:'0',Islike:'1',Gift:'1',Private:'1',Price:'20'}", PicBean.class))))
				.putExtra("tag_position", 0).putExtra("tag_id", "1002"));
		// RankingListActivity.startRankInfoAct from MainRankAdapter
		extras(".ui.userinfo.rankinglist.RankingListActivity", (i, c) -> i.putExtra("position", 0));
		// WeChat's answer to a payment, as the WeChat app sends it
		extras(".wxapi.WXPayEntryActivity", (i, c) -> {
			PayResp resp = new PayResp();
			resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
			resp.prepayId = "wx1001";
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
			i.putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
					.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
					.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", com.tencent.mm.opensdk.constants.Build.SDK_INT)
					.putExtra("_mmessage_appPackage", "com.tencent.mm")
					.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, com.tencent.mm.opensdk.constants.Build.SDK_INT, "com.tencent.mm"));
		});
	}

	@Parameters(name = "{0}")
	public static Collection<Object[]> screens() throws IOException {
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<activity\\s[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
		List<Object[]> screens = new ArrayList<>();
		while (m.find()) {
			screens.add(new Object[] {m.group(1).startsWith(".") ? PKG + m.group(1) : m.group(1)});
		}
		return screens;
	}

	private final String screen;

	public ScreensTest(String screen) {
		this.screen = screen;
	}

	@Before
	public void loggedIn() throws Exception {
		TestBackend.fresh();
		if (!BEFORE_LOGIN.contains(screen)) {
			TestBackend.loggedIn();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void opens() {
		try {
			Context context = RuntimeEnvironment.getApplication();
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
			Intent intent = new Intent(context, type);
			Extras extras = EXTRAS.get(screen);
			if (extras != null) {
				extras.put(intent, context);
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			settle();
			Activity activity = controller.get();
			assertNotNull(activity);
			if (!FINISH_BY_DESIGN.contains(screen)) {
				assertEquals("not finishing", false, activity.isFinishing());
				assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
			}
		} catch (Throwable e) {
			throw new AssertionError(screen + " did not open: " + e, e);
		}
	}

	/**
	 * Runs what reaches the main thread until it has been quiet for 300 ms (at most 3 s), so the
	 * answers to the screen's own requests (backend, images) are handled within its case.
	 */
	private static void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 3000;
		while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
			if (!main.isIdle()) {
				main.idle();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	/** A small JPEG in the app's cache dir, as the camera or gallery leaves one. */
	private static File picture(Context context, String name) throws IOException {
		File file = new File(context.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static File file(Context context, String name) throws IOException {
		File file = new File(context.getCacheDir(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[1024]);
		return file;
	}
}
