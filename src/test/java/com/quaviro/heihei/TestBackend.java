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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.LocalCloud;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.login.presenter.LoginPresenter;
import com.quaviro.heihei.ui.login.view.ILoginView;
import com.quaviro.heihei.ui.main.MainActivity;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.wheelView.WheelView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * One backend stand-in for all the tests of a run, started on first use; the app reaches it
 * through the heihei.server setting, which ApiUrls reads once. Beside it, what the tests of the
 * screens share: a fresh app state, users signed up through the server, a login as the app makes
 * it, a user's tap, and waiting for the answers.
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
	 * A new server with no data, on the same address, and the app's statics, which outlive each
	 * test's application: a new database, no session. The device has an id, which the code requests
	 * carry as udid.
	 */
	public static synchronized StubServer fresh() throws Exception {
		if (server != null) {
			server.stop();
			server = StubServer.start(server.port());
		}
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		for (String dao : new String[] {"UserDetailManager", "UserInfoManager", "CallRecordManager"}) {
			field(Class.forName("com.quaviro.heihei.dao." + dao), "instance").set(null, null);
		}
		field(SessionManager.class, "instance").set(null, null);
		SessionManager.getInstance().reset();
		// The IM cloud's messages and watchers belong to the old server's users and screens.
		((Map<?, ?>) field(LocalCloud.class, "messages").get(null)).clear();
		((List<?>) field(LocalCloud.class, "messageObservers").get(null)).clear();
		return server();
	}

	/** A phone number no test has used in this run. */
	public static String newPhone() {
		return String.valueOf(13900000000L + phones.incrementAndGet());
	}

	/** A new user, made by the two requests RegiterActivity sends: the code, then the sign-up. */
	public static void signUp(String phone, String password) throws Exception {
		signUp(phone, password, null);
	}

	/** A new user signed up where the device stood: lnglat "lng$lat" as RegiterActivity sends it (null: no place). */
	public static void signUp(String phone, String password, String lnglat) throws Exception {
		post("/users/regcode/info/", new JSONObject().put("user", phone).put("udid", "u").put("sig", "s"));
		post("/users/register/", new JSONObject().put("user", phone).put("code", server().codeFor(phone))
				.put("upwd", Base64.getEncoder().encodeToString(password.getBytes())).put("lnglat", lnglat));
	}

	private static JSONObject post(String path, JSONObject body, String... authorization) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server().port() + path))
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).header("Content-Type", "application/json");
		for (String a : authorization) {
			request.header("Authorization", a);
		}
		HttpResponse<String> answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(answer.body(), answer.body().contains("\"Status\":\"200\""));
		return new JSONObject(answer.body());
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

	/** A field of type, whatever its access, as a test reads or sets what a screen keeps to itself. */
	public static Field field(Class<?> type, String name) throws NoSuchFieldException {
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

	/** n new users, signed up at the places given ("lng$lat", if any): their phones, in sign-up order. */
	public static List<String> others(int n, String... lnglats) throws Exception {
		List<String> phones = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			phones.add(newPhone());
			signUp(phones.get(i), "secret12", lnglats.length > 0 ? lnglats[i] : null);
		}
		return phones;
	}

	/** The ids of the users signed up with these phones. */
	public static List<String> ids(List<String> phones) throws Exception {
		List<String> ids = new ArrayList<>();
		for (String phone : phones) {
			ids.add(server().idOf(phone));
		}
		return ids;
	}

	/** A tap on an XListView's footer, "加载更多" (load more). */
	public static void loadMore(ListView list) throws Exception {
		tap(((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0));
	}

	/** An address of this path where nothing answers (a port just closed): a request to it fails. */
	public static String unreachable(String path) throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://127.0.0.1:" + closed.getLocalPort() + path;
		}
	}

	/**
	 * What another device of the user with this phone (password "secret12") does: logs in by a
	 * request of its own, then posts body to path; the app's own login stays valid unless it is
	 * that same user's.
	 */
	public static void asUser(String phone, String path, JSONObject body) throws Exception {
		String token = post("/users/login/info/", new JSONObject().put("user", phone)
				.put("upwd", Base64.getEncoder().encodeToString("secret12".getBytes()))).getJSONObject("Values").getString("Token");
		post(path, body, Base64.getEncoder().encodeToString((token + "$" + phone).getBytes()));
	}

	/** The user signed up with phone giver, given the gold it takes, gives to another number castles (城堡, 1314 gold each). */
	public static void gives(String giver, String to, int number) throws Exception {
		server().profileOf(giver).put("Money", String.valueOf(1314 * number));
		asUser(giver, "/gift/send/info/", new JSONObject().put("touserid", server().idOf(to)).put("giftid", "8")
				.put("number", String.valueOf(number)).put("sceneid", "5"));
	}

	/** The screen the app started last, opened as the system does with the intent it was given. */
	public static <T extends Activity> T opened(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The profile of the user with this phone, opened as a list row opens it, once its record came. */
	public static PersonInfoActivity profile(String phone) throws Exception {
		PersonInfoActivity.startPersonInfoAct(Robolectric.buildActivity(Activity.class).setup().get(), server().idOf(phone));
		PersonInfoActivity screen = opened(PersonInfoActivity.class);
		until(() -> server.idOf(phone).equals(text(screen, R.id.text_id)));
		return screen;
	}

	/** The items a list shows (its XListView header left out). */
	@SuppressWarnings("unchecked")
	public static <T> List<T> rows(ListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<T> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add((T) adapter.getItem(i));
		}
		return items;
	}

	/** The gift popup a tap on this view opens, tapped again until the gift list has come. */
	public static View giftPopup(View button) {
		View[] popup = new View[1];
		until(() -> {
			button.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays the popup out
			popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			return popup[0].findViewById(R.id.gift_gridview) != null;
		});
		return popup[0];
	}

	/** The gift popup of this button, with the count (R.id.layout1, layout10...) picked in its count dialog. */
	public static View giftPopup(View button, int count) {
		View popup = giftPopup(button);
		popup.findViewById(R.id.gift_count_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(count).performClick();
		return popup;
	}

	/** The chat with the user signed up with this phone, opened by their profile's 私信. */
	public static P2PMessageActivity chatWith(String phone) throws Exception {
		return open(profile(phone).findViewById(R.id.message_chat));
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

	/** What the TextView with this id under view shows. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** What the TextView with this id on the screen shows. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The title of the app's prompt shown last (PromptDialogs). */
	public static String promptTitle() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title);
	}

	/** The user with this phone (password "secret12") logs in; the screen a row of the main screen's drawer opens (its id). */
	public static <T extends Activity> T fromDrawer(String phone, int row) throws Exception {
		assertEquals("loginSuccess", logIn(phone, "secret12"));
		return open(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(row));
	}
}
