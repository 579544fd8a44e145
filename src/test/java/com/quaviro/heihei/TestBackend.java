package com.quaviro.heihei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.login.presenter.LoginPresenter;
import com.quaviro.heihei.ui.login.view.ILoginView;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.wheelView.WheelView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * One backend stand-in for all the tests of a run, started on first use; the app reaches it
 * through the heihei.server setting, which ApiUrls reads once. Beside it, what the tests of the
 * jobs share: a fresh app state, users signed up through the server, a login as the app makes it,
 * a user's tap, and waiting for the answers.
 */
public class TestBackend {

	private static StubServer server;
	private static final AtomicInteger phones = new AtomicInteger();

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("heihei.server", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/**
	 * The server, and the app's statics, which outlive each test's application: a new database, no
	 * session. The device has an id, which the code requests carry as udid.
	 */
	public static StubServer fresh() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		for (String dao : new String[] {"UserDetailManager", "UserInfoManager", "CallRecordManager"}) {
			field(Class.forName("com.quaviro.heihei.dao." + dao), "instance").set(null, null);
		}
		field(SessionManager.class, "instance").set(null, null);
		SessionManager.getInstance().reset();
		return server();
	}

	/** A phone number no test has used in this run. */
	public static String newPhone() {
		return String.valueOf(13900000000L + phones.incrementAndGet());
	}

	/** A new user, made by the two requests RegiterActivity sends: the code, then the sign-up. */
	public static void signUp(String phone, String password) throws Exception {
		post("/users/regcode/info/", new JSONObject().put("user", phone).put("udid", "u").put("sig", "s"));
		post("/users/register/", new JSONObject().put("user", phone).put("code", server().codeFor(phone))
				.put("upwd", Base64.getEncoder().encodeToString(password.getBytes())));
	}

	private static void post(String path, JSONObject body) throws Exception {
		HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
				"http://127.0.0.1:" + server().port() + path)).POST(HttpRequest.BodyPublishers.ofString(body.toString()))
				.header("Content-Type", "application/json").build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(answer.body(), answer.body().contains("\"Status\":\"200\""));
	}

	/** A new user, signed up (password "secret12"); returns the phone. */
	public static String signedUp() throws Exception {
		String phone = newPhone();
		signUp(phone, "secret12");
		return phone;
	}

	/** A new user, signed up and logged in (password "secret12"); returns the phone. */
	public static String loggedIn() throws Exception {
		String phone = signedUp();
		assertEquals("loginSuccess", logIn(phone, "secret12"));
		return phone;
	}

	/**
	 * Logs in as LoginActivity does, through LoginPresenter (app server, then IM); returns what its
	 * view heard: "loginSuccess", or the error shown.
	 */
	public static String logIn(String phone, String password) {
		AtomicReference<String> heard = new AtomicReference<>();
		ILoginView view = (ILoginView) Proxy.newProxyInstance(ILoginView.class.getClassLoader(),
				new Class<?>[] {ILoginView.class}, (proxy, method, args) -> {
					if (method.getName().equals("loginSuccess")) {
						heard.set("loginSuccess");
					} else if (method.getName().equals("loginError")) {
						heard.set(String.valueOf(args[0]));
					}
					return null;
				});
		new LoginPresenter(view, RuntimeEnvironment.getApplication()).goLogin(phone, password, true);
		until(() -> heard.get() != null);
		return heard.get();
	}

	/** A user's tap: taps come further apart than DensityUtil's fast-click window. */
	public static void tap(View view) throws Exception {
		field(DensityUtil.class, "lastClickTime").set(null, 0L);
		view.performClick();
	}

	/** Runs the main looper, its clock going with real time, until done holds (at most 5 s). */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits until the latest toast says text. */
	public static void untilToast(String text) {
		until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Taps view and opens the screen the tap started, with the intent it was started with. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(View view) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(view);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Turns the wheel of the rate or level dialog shown last to item (-1: as it opened) and taps its OK. */
	public static void chooseOnWheel(int item) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (item >= 0) {
			((WheelView) dialog.findViewById(R.id.gold_select)).setCurrentItem(item);
		}
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/** Another user's profile, opened as a list row opens it, once it shows their data. */
	public static PersonInfoActivity profile(String userId) {
		PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PersonInfoActivity.class).putExtra("id", userId)).setup().get();
		until(() -> ((TextView) screen.findViewById(R.id.text_pingjia)).getText().toString().endsWith("分"));
		return screen;
	}

	/** The chat with another user, opened by their profile's 私信. */
	public static P2PMessageActivity chatWith(String userId) throws Exception {
		return open(profile(userId).findViewById(R.id.message_chat));
	}

	/** The view under root (an activity's or a dialog's) that shows text, as the screens build their buttons in code. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The title of the app's prompt shown last (PromptDialogs). */
	public static String promptTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
	}
}
