/*
 * Sends one blocking POST and parses the reply into the envelope type carried by the given
 * ApiResponse subclass, so it must run off the main thread. It borrows HttpHandler's User-Agent
 * and default Authorization, and builds its own Authorization once SessionManager holds a token.
 * The body is either the JSON object as text or its keys as a url-encoded form. Any exception is
 * logged and gives null, and that includes an HTTP error status, for which getInputStream throws.
 */
package com.quaviro.heihei.net;

import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.Base64Utils;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The synchronous client of the presenters' worker threads: posts like HttpHandler, with its
 * headers, and parses the whole envelope into the type of the given ApiResponse. Answers null when
 * no envelope came back.
 */
public class HttpClient {

	private static HttpClient instance;

	public static HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public <T> ApiResponse<T> request(String url, JSONObject param, ApiResponse<T> type, boolean isArray) {
		return request(url, param, type, isArray, null);
	}

	public <T> ApiResponse<T> request(String url, JSONObject param, ApiResponse<T> type, boolean isArray,
			String lastModified) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url.trim()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			HttpHandler handler = HttpHandler.getInstance();
			connection.setRequestProperty("User-Agent", handler.getUserAgent());
			SessionManager session = SessionManager.getInstance();
			// With no token yet, the handler's shared Authorization is used; after login the
			// header is built from the session's phone instead.
			if (StringUtils.isEmpty(session.getToken())) {
				connection.setRequestProperty("Authorization", handler.getAuthorization());
			} else {
				connection.setRequestProperty("Authorization", Base64Utils
						.encode((StringUtils.getAuthPrefix() + "$" + session.getPhone()).getBytes()).toString());
			}
			if (!StringUtils.isEmpty(lastModified)) {
				connection.setRequestProperty("If-Modified-Since", lastModified);
			}
			String body;
			// isArray chooses a JSON body (the whole object as text, or "" when it is null) over a
			// form body.
			if (isArray) {
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				body = param == null ? "" : param.toString();
			} else {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				StringBuilder form = new StringBuilder();
				Iterator<String> keys = param == null ? null : param.keys();
				while (keys != null && keys.hasNext()) {
					String key = keys.next();
					// Each pair is url-encoded and joined with &: {"a":"x y","b":1} becomes
					// a=x+y&b=1, in the key order JSONObject gives.
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(param.optString(key), "UTF-8"));
				}
				body = form.toString();
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			String json = bytes.toString("UTF-8");
			Logger.getInstance().debug("HttpClient " + url + " : " + json);
			return JsonUtils.fromJson(type, json);
		} catch (Exception e) {
			Logger.getInstance().debug("HttpClient " + url + " : " + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, so the connection is released after success and failure
				// alike.
				connection.disconnect();
			}
		}
	}
}
