/*
 * Tests HttpHandler.postJson's callbacks. Most requests go to the run's shared StubServer; one
 * goes to a freed port and one to a local server that answers HTTP 888. Each test posts the
 * reg-code fields and waits, idling the main looper, until a callback records which method ran and
 * with what. Envelope Status 200 reaches onSuccess. Another status reaches onException. No
 * listening server reaches onError. An 888 answer reaches onException and nothing after it. The
 * session is reset after each test, so the last test's login does not carry over.
 */
package com.quaviro.heihei.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

	private StubServer server;

	/** What reached the callback: the method's name and its two arguments. */
	private String[] answer;

	/**
	 * Each method overwrites answer, so a later callback would replace an earlier one; the 888
	 * test relies on that.
	 */
	private final HttpCallback callback = new HttpCallback() {
		@Override
		public void onSuccess(String values, String status) {
			answer = new String[] { "onSuccess", values, status };
		}

		@Override
		public void onException(String status, String message) {
			answer = new String[] { "onException", status, message };
		}

		@Override
		public void onError(Exception e) {
			answer = new String[] { "onError", String.valueOf(e), null };
		}
	};

	@Before
	public void startServer() throws Exception {
		server = TestBackend.server();
	}

	@After
	public void logOut() {
		SessionManager.getInstance().reset();
	}

	/**
	 * The three fields the reg-code request takes; dropping sig makes the server refuse it.
	 */
	private JSONObject regCodeFields(String phone) throws Exception {
		JSONObject fields = new JSONObject();
		fields.put("user", phone);
		fields.put("udid", "udid-1");
		fields.put("sig", "sig-1");
		return fields;
	}

	/**
	 * Up to 500 rounds of 10 ms, about 5 s; each round idles the main looper so that callbacks
	 * posted there run.
	 */
	private String[] await() throws InterruptedException {
		for (int i = 0; i < 500 && answer == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no callback", answer);
		return answer;
	}

	@Test
	public void successReachesOnSuccessWithValues() throws Exception {
		HttpHandler.getInstance().postJson(ApiUrls.regCodeUrl, regCodeFields("13800000001"), callback, true);
		String[] got = await();
		assertEquals("onSuccess", got[0]);
		assertEquals("200", got[2]);
		assertEquals("13800000001", new JSONObject(got[1]).getString("user"));
		// The request really reached the server: it now holds a four-character code for this
		// phone.
		assertEquals(4, server.codeFor("13800000001").length());
	}

	@Test
	public void otherStatusReachesOnExceptionWithMessage() throws Exception {
		JSONObject fields = regCodeFields("13800000002");
		// Without sig, the server answers Status 400 with a message naming sig.
		fields.remove("sig");
		HttpHandler.getInstance().postJson(ApiUrls.regCodeUrl, fields, callback, true);
		String[] got = await();
		assertEquals("onException", got[0]);
		assertEquals("400", got[1]);
		assertTrue(got[2], got[2].contains("sig"));
	}

	@Test
	public void absentServerReachesOnError() throws Exception {
		// A port opened and closed at once, so nothing listens there when the request is sent.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		HttpHandler.getInstance().postJson("http://127.0.0.1:" + port + "/users/regcode/info/",
				regCodeFields("13800000003"), callback, true);
		assertEquals("onError", await()[0]);
	}

	@Test
	public void expiredTokenReachesOnExceptionAlone() throws Exception {
		HttpServer expired = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		expired.createContext("/", exchange -> {
			// A length of -1 sends no body, so only the status 888 reaches the client.
			exchange.sendResponseHeaders(888, -1);
			exchange.close();
		});
		expired.start();
		try {
			HttpHandler.getInstance().postJson("http://127.0.0.1:" + expired.getAddress().getPort() + "/users/regcode/info/",
					regCodeFields("13800000005"), callback, true);
			assertEquals("onException", await()[0]);
			// Waits and idles again. If onError or a second call had followed, answer would no
			// longer hold "888" as its status.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("888", answer[1]); // no other callback came after it
		} finally {
			expired.stop(0);
		}
	}

	@Test
	public void loggedInRequestIsAnswered() throws Exception {
		// Session fields as a logged-in user has them; the request must still be answered with
		// success.
		SessionManager.token = "token-4";
		SessionManager.phone = "13800000004";
		SessionManager.userAccount = "account-4";
		HttpHandler.getInstance().postJson(ApiUrls.regCodeUrl, regCodeFields("13800000004"), callback, true);
		assertEquals("onSuccess", await()[0]);
	}
}
