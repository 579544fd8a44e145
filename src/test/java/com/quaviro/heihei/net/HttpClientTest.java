/*
 * Tests HttpClient.request and JsonCallback against a local HTTP server, started fresh before each
 * test. A Status of 200 in the body's envelope is parsed into a typed page. Any other Status is no
 * success but keeps its status and message. A request to a stopped server returns null. The
 * callback turns a values string into the given type.
 */
package com.quaviro.heihei.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	/**
	 * Name is capitalised like the JSON key it is filled from.
	 */
	public static class Item {
		String Name;
	}

	private HttpServer server;
	private String base;

	/** Answers a page whose one item is named by the request's body, stamped with its If-Modified-Since + "+1". */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", exchange -> {
			// The \A delimiter makes the whole body one token.
			String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
			String name;
			try {
				name = new JSONObject(body).getString("name");
			} catch (JSONException e) {
				// A handler may throw only IOException, so a body without name is rethrown as one.
				throw new IOException(e);
			}
			// For body {"name":"first"} and If-Modified-Since "stamp", the answer lists one item
			// named first, with Lastmodified "stamp+1".
			byte[] answer = ("{\"Status\":\"200\",\"Message\":\"ok\",\"Values\":{\"List\":[{\"Name\":\"" + name
					+ "\"}],\"Lastmodified\":\"" + since + "+1\"}}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.createContext("/refuse", exchange -> {
			byte[] answer = "{\"Status\":\"500\",\"Message\":\"busy\"}".getBytes("UTF-8");
			// The HTTP status is 200, so the failure lies only in the envelope's Status.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void requestParsesEnvelopeAndPage() throws Exception {
		JSONObject param = new JSONObject();
		param.put("name", "first");
		// The empty braces make an anonymous subclass, whose generic superclass keeps
		// PageResult<Item> at run time. The last argument comes back in Lastmodified with "+1",
		// which shows it is sent as If-Modified-Since.
		ApiResponse<PageResult<Item>> response = HttpClient.getInstance().request(base + "/page", param,
				new ApiResponse<PageResult<Item>>() {
				}, true, "stamp");
		assertTrue(response.isSuccess());
		assertEquals("ok", response.getMessage());
		assertEquals("first", response.getValues().getList().get(0).Name);
		assertEquals("stamp+1", response.getValues().getLastmodified());
	}

	@Test
	public void otherStatusIsNoSuccess() {
		ApiResponse<Item> response = HttpClient.getInstance().request(base + "/refuse", new JSONObject(),
				new ApiResponse<Item>() {
				}, true);
		assertFalse(response.isSuccess());
		assertEquals("500", response.getStatus());
		assertEquals("busy", response.getMessage());
	}

	@Test
	public void noServerAnswersNull() {
		// The server is stopped before the request, so the call fails to connect; request answers
		// null rather than throwing.
		server.stop(0);
		assertNull(HttpClient.getInstance().request(base + "/page", new JSONObject(), new ApiResponse<Item>() {
		}, true));
	}

	@Test
	public void jsonCallbackParsesValues() {
		final Item[] parsed = new Item[1];
		new JsonCallback<Item>() {
			@Override
			public void onSuccess(Item values, String json) {
				parsed[0] = values;
			}

			@Override
			public void onException(String status, String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		}.onSuccess("{\"Name\":\"second\"}", "200");
		assertEquals("second", parsed[0].Name);
	}
}
