/*
 * Sends HTTP requests through one shared client and delivers each outcome to an HttpCallback by
 * posting it to mainHandler. Form posts flow from postWithObject or postWithMap through
 * postWithMapTag into doRequest, and postJson also ends in doRequest. postJsonWithTag, uploadFile
 * and uploadVideos build their requests themselves. Every path attaches User-Agent and
 * Authorization headers, then hands the request to enqueue, which parses the response body as JSON
 * and picks onSuccess, onException or onError from its Status field. getInstance must be called
 * first, since it creates and configures the static client that every instance method uses.
 */
package com.quaviro.heihei.net;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.b.a.aa;
import com.b.a.f;
import com.b.a.k;
import com.b.a.r;
import com.b.a.u;
import com.b.a.v;
import com.b.a.w;
import com.b.a.y;
import com.b.a.z;
import com.quaviro.heihei.BApplication;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.Base64Utils;
import com.quaviro.heihei.utils.DateUtils;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpHandler {

	/**
	 * Created on the first getInstance call and never reset in this class.
	 */
	private static HttpHandler instance = null;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that initializes this class, and every callback posted by the notify methods runs there.
	 */
	private static final Handler mainHandler = new Handler();
	/**
	 * Only postJson assigns it, always to an empty string; doRequest adds If-Modified-Since only
	 * while it is non-empty.
	 */
	private String lastModified;

	/**
	 * Stays null until the first getInstance call, which assigns it before initClient configures
	 * it.
	 */
	private static w client;

	private HttpHandler() {

	}

	/**
	 * Applies fixed 10 and 30 second values, then picks the k arguments by screen density: above
	 * 120 dpi gives k(10, 9999L), otherwise k(5, 9999L), so a 160 dpi screen takes the first.
	 */
	private static void initClient() {
		client.a(10L, TimeUnit.SECONDS);
		client.c(30L, TimeUnit.SECONDS);
		client.b(30L, TimeUnit.SECONDS);
		k connectionPool = DensityUtil.getDensityDpi(BApplication.context) > 120 ? //
				new k(10, 9999L) : //
				new k(5, 9999L);
		client.a(connectionPool);
	}

	/**
	 * The client is assigned before initClient runs because initClient calls methods on it; later
	 * calls skip both steps.
	 */
	public static HttpHandler getInstance() {
		if (instance == null) {
			instance = new HttpHandler();
			client = new w();
			// 初始化设定元素
			initClient();
		}

		return instance;

	}

	/**
	 * With isArray true and a non-null param, the JSON text of param is sent as a MediaTypes.JSON
	 * body; otherwise postWithObject flattens it into form fields, so {"a":1} is sent as a=1.
	 */
	public void postJson(String url, final JSONObject param, HttpCallback callback, boolean isArray) {
		lastModified = "";
		if (isArray && param != null) {
			String content = param.toString();
			z body = z.a(MediaTypes.JSON, content);
			doRequest(url, body, null, callback);
		} else {
			postWithObject(url, param, callback);
		}
	}

	/**
	 * 发送json格式请求
	 *
	 * @param url
	 * @param param
	 * @param callback
	 */
	public void postJsonRaw(String url, final JSONObject param, HttpCallback callback, boolean isArray) {
		// Passes a null tag and isArray true, so a non-null param is sent as its raw JSON text.
		postJsonWithTag(url, param, null, callback, true);
	}

	public void postJsonWithTag(String url, final JSONObject param, String tag, HttpCallback callback,
			boolean isArray) {
		// When isArray is false or param is null, nothing is sent and the callback is never
		// called.
		if (isArray && param != null) {
			String content = param.toString();
			z body = z.a(MediaTypes.JSON, content);
			if (url != null && callback != null) {
				if (tag != null) {
					client.a(tag);
				}
				if (body == null) {
					body = z.a(MediaTypes.JSON, "");
				}
				// Unlike doRequest, this path sends no If-Modified-Since header and uses
				// getAuthorization even when a session token exists.
				y.a_2 builder = new y.a_2().a(url).a(body).a((Object) tag);
				builder.a("User-Agent", getUserAgent());
				builder.a("Authorization", getAuthorization());

				enqueue(builder.a(), callback);
			} else {
				callback.onError(new Exception("请求的参数不能为null"));
			}
		}
	}

	// 上传照片
	public void uploadFile(String tag, String url, Map<String, String> params, HttpCallback callback) {
		if (url != null && callback != null) {
			if (tag != null) {
				client.a(tag);
			}
			DateUtils.getCurrentTime();
			y.a_2 builder = new y.a_2().a(url).a((Object) tag);

			builder.a("User-Agent", getUserAgent());
			// Without a session token the header comes from getAuthorization; with one it encodes
			// the auth prefix, '$' and the session phone, and the token and user account go out as
			// two further headers. uploadVideos and doRequest make the same choice.
			if (StringUtils.isEmpty(SessionManager.getInstance().getToken())) {
				builder.a("Authorization", getAuthorization());
			} else {
				builder.a("Authorization",
						Base64Utils.encode((StringUtils.getAuthPrefix() + "$" + SessionManager.getInstance().getPhone()).getBytes())
								.toString());
				builder.a("", SessionManager.getInstance().getToken());
				builder.a("", SessionManager.getInstance().getUserAccount());
			}
			z body;

			// A non-empty value under the empty-string key selects a three-part form with sex,
			// nickname and pic parts, that value being the pic file path. Otherwise a non-empty
			// auth entry sends one file part, so {"auth": "/sdcard/a.jpg"} yields a part named
			// auth with filename a.jpg. Failing both, a single pic part is built from the
			// empty-key path.
			if (params.get("") != null && !"".equals(params.get(""))) {
				File file = new File(params.get(""));
				body = new v().a(v.e)
						.a(r.a("Content-Disposition", "form-data; name=\"sex\""),
								z.a(null, params.get("")))
						.a(r.a("Content-Disposition", "form-data; name=\"nickname\""),
								z.a(null, params.get("nickname")))
						.a(r.a("Content-Disposition",
										"form-data; name=\"pic\";filename=\""
												+ file.getName() + "\""),
								z.a(MediaTypes.MULTIPART_FORM, file)).a();
			} else if (params.get("auth") != null && !"".equals(params.get("auth"))) {
				File file = new File(params.get("auth"));
				body = new v().a(v.e).a(
						r.a("Content-Disposition",
								"form-data; name=\"auth\";filename=\"" + file.getName() + "\""),
						z.a(MediaTypes.MULTIPART_FORM, file)).a();
			} else {
				File file = new File(params.get(""));
				body = new v().a(v.e).a(
						r.a("Content-Disposition",
								"form-data; name=\"pic\";filename=\"" + file.getName() + "\""),
						z.a(MediaTypes.MULTIPART_FORM, file)).a();
			}

			Logger.getInstance().debug("234-- " + url);
			enqueue(builder.a(body).a(), callback);
		} else {
			callback.onError(new Exception("请求的参数不能为null"));
		}

	}

	// 上传视频
	public void uploadVideos(String tag, String url, Map<String, String> params, HttpCallback callback) {

		if (url != null && callback != null) {
			if (tag != null) {
				client.a(tag);
			}
			DateUtils.getCurrentTime();
			y.a_2 builder = new y.a_2().a(url).a((Object) tag);

			builder.a("User-Agent", getUserAgent());
			if (StringUtils.isEmpty(SessionManager.getInstance().getToken())) {
				builder.a("Authorization", getAuthorization());
			} else {
				builder.a("Authorization",
						Base64Utils.encode((StringUtils.getAuthPrefix() + "$" + SessionManager.getInstance().getPhone()).getBytes())
								.toString());
				builder.a("", SessionManager.getInstance().getToken());
				builder.a("", SessionManager.getInstance().getUserAccount());
			}

			Logger.getInstance().debug("316-- " + url);

			// Parts are appended in order: an optional content text part, added even when empty
			// since only null is checked, then the file parts.
			v multiBuilder = new v().a(v.e);
			if (params.get("content") != null) {
				multiBuilder.a("content", null, z.a(null, params.get("content")));
			}

			String imagePaths = params.get("");
			// Paths are comma-separated and each becomes its own file part. The empty-key entry
			// wins over video, so video "/a.mp4,/b.mp4" adds two video[] parts named a.mp4 and
			// b.mp4 only when that entry is missing or empty. With neither, the body holds at most
			// the content part.
			if (imagePaths != null && !"".equals(imagePaths)) {

				List<String> imagePathList = Arrays.asList(imagePaths.split(","));
				for (String path : imagePathList) {
					File file = new File(path);
					multiBuilder.a("", file.getName(), z.a(MediaTypes.MULTIPART_FORM, file));
				}
			} else if (params.get("video") != null && !"".equals(params.get("video"))) {
				List<String> videoPathList = Arrays.asList(params.get("video").split(","));
				for (String path : videoPathList) {
					File file = new File(path);
					multiBuilder.a("video[]", file.getName(), z.a(MediaTypes.MULTIPART_FORM, file));
				}
			}

			enqueue(builder.a(multiBuilder.a()).a(), callback);
		} else {
			callback.onError(new Exception("请求的参数不能为null"));
		}

	}

	public void postWithObject(String url, JSONObject json, HttpCallback callback) {
		postWithObjectTag(url, json, null, callback);
	}

	public void postWithMap(String url, Map<String, String> keyValuePairs, HttpCallback callback) {
		postWithMapTag(url, keyValuePairs, null, callback);
	}

	/**
	 * JsonUtils.toMap returns null for a null JSONObject or one whose values cannot be read, and
	 * postWithMapTag then substitutes an empty map, so the request still goes out with an empty
	 * form.
	 */
	public void postWithObjectTag(String url, JSONObject json, String tag, HttpCallback callback) {
		postWithMapTag(url, JsonUtils.toMap(json), tag, callback);
	}

	public void postWithMapTag(String url, Map<String, String> keyValuePairs, String tag, HttpCallback callback) {
		if (keyValuePairs == null) {
			keyValuePairs = new HashMap<String, String>();
		}

		doRequest(url, JsonUtils.toRequestBody(keyValuePairs), tag, callback);
	}

	/**
	 * Steps run in a fixed order: tag, an empty JSON body when none was given, the optional
	 * If-Modified-Since header, User-Agent, Authorization, then enqueue.
	 */
	private void doRequest(String url, z body, String tag, HttpCallback callback) {
		if (url != null && callback != null) {
			if (tag != null) {
				client.a(tag);
			}

			if (body == null) {
				body = z.a(MediaTypes.JSON, "");
			}

			y.a_2 builder = new y.a_2().a(url).a(body).a((Object) tag);
			if (!StringUtils.isEmpty(lastModified)) {
				builder.a("If-Modified-Since", lastModified);
				Logger.getInstance().info("ht_Lastmodified : " + lastModified);
			}

			builder.a("User-Agent", getUserAgent());
			if (StringUtils.isEmpty(SessionManager.getInstance().getToken())) {
				builder.a("Authorization", getAuthorization());
			} else {

				builder.a("Authorization",
						Base64Utils.encode((StringUtils.getAuthPrefix() + "$" + SessionManager.getInstance().getPhone()).getBytes())
								.toString());
				builder.a("", SessionManager.getInstance().getToken());
				builder.a("", SessionManager.getInstance().getUserAccount());
				Logger.getInstance().debug("HttpHandler----LoginName:  " + SessionManager.getInstance().getPhone());
				Logger.getInstance().debug("HttpHandler----userid:  " + SessionManager.getInstance().getUserAccount());
			}

			Logger.getInstance().debug("565-- " + url);
			enqueue(builder.a(), callback);
		} else {
			// This error is delivered directly on the calling thread rather than posted through
			// mainHandler like the errors from enqueue.
			callback.onError(new Exception("请求的参数不能为null"));
		}
	}

	private void enqueue(final y request, final HttpCallback callback) {
		if (request != null) {
			Logger.getInstance().verbose("url:" + request.c());

		}
		// The first override receives the IOException of a failed request and forwards it to
		// notifyError; the second handles a received response.
		client.a(request).a(new f() {

			@Override
			public void a(y failedRequest, IOException e) {
				notifyError(callback, e);
			}

			@Override
			public void a(aa response) {
				try {
					String errorMsg = null;
					String responseBody = null;
					Logger.getInstance().debug("" + request.c());
					// errorMsg stays null only when the response, its f() result and its c() check
					// all pass; otherwise it becomes "", which skips reading and parsing the body,
					// so handling ends in an error callback unless the status is 888.
					if (response == null || response.f() == null || !response.c()) {
						if (response != null) {
							Logger.getInstance().debug("error code:" + response.b());
						} else {
							Logger.getInstance().debug("error response null");
						}

						errorMsg = "";
					}
					if ("304".equals(String.valueOf(response.b()))) {
						Logger.getInstance().debug("数据体已加载完！");
					}
					// Status 888 is checked before the body is read: it sends a broadcast, reports
					// onException with "888" and whatever errorMsg holds, and returns.
					if ("888".equals(String.valueOf(response.b()))) {
						Logger.getInstance().debug("httpHandler executeStatus is 888 token不存在或者失效，重新登录");
						Intent intent = new Intent("");
						SessionManager.getInstance().context.sendBroadcast(intent);
						notifyException(callback, "888", errorMsg);
						return;
					}
					if (errorMsg == null) {

						try {
							responseBody = response.f().e();
							// In debug mode the body is logged in 2000-character slices: a
							// 5000-character body logs 0–2000, 2000–4000 and 4000–5000, and
							// everything past 16000 goes into one final slice.
							if (SessionManager.debugMode == true) {
								if (responseBody.length() > 16000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, 4000));

									Logger.getInstance().debug("" + responseBody.substring(4000, 6000));

									Logger.getInstance().debug("" + responseBody.substring(6000, 8000));

									Logger.getInstance().debug("" + responseBody.substring(8000, 10000));

									Logger.getInstance().debug("" + responseBody.substring(10000, 12000));

									Logger.getInstance().debug("" + responseBody.substring(12000, 14000));

									Logger.getInstance().debug("" + responseBody.substring(14000, 16000));

									Logger.getInstance().debug("" + responseBody.substring(16000, responseBody.length()));
								} else if (responseBody.length() > 14000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, 4000));

									Logger.getInstance().debug("" + responseBody.substring(4000, 6000));

									Logger.getInstance().debug("" + responseBody.substring(6000, 8000));

									Logger.getInstance().debug("" + responseBody.substring(8000, 10000));

									Logger.getInstance().debug("" + responseBody.substring(10000, 12000));

									Logger.getInstance().debug("" + responseBody.substring(12000, 14000));

									Logger.getInstance().debug("" + responseBody.substring(14000, responseBody.length()));
								} else if (responseBody.length() > 12000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, 4000));

									Logger.getInstance().debug("" + responseBody.substring(4000, 6000));

									Logger.getInstance().debug("" + responseBody.substring(6000, 8000));

									Logger.getInstance().debug("" + responseBody.substring(8000, 10000));

									Logger.getInstance().debug("" + responseBody.substring(10000, 12000));

									Logger.getInstance().debug("" + responseBody.substring(12000, responseBody.length()));
								} else if (responseBody.length() > 10000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, 4000));

									Logger.getInstance().debug("" + responseBody.substring(4000, 6000));

									Logger.getInstance().debug("" + responseBody.substring(6000, 8000));

									Logger.getInstance().debug("" + responseBody.substring(8000, 10000));

									Logger.getInstance().debug("" + responseBody.substring(10000, responseBody.length()));
								} else if (responseBody.length() > 8000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, 4000));

									Logger.getInstance().debug("" + responseBody.substring(4000, 6000));

									Logger.getInstance().debug("" + responseBody.substring(6000, 8000));

									Logger.getInstance().debug("" + responseBody.substring(8000, responseBody.length()));
								} else if (responseBody.length() > 6000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, 4000));

									Logger.getInstance().debug("" + responseBody.substring(4000, 6000));

									Logger.getInstance().debug("" + responseBody.substring(6000, responseBody.length()));
								} else if (responseBody.length() > 4000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, 4000));

									Logger.getInstance().debug("" + responseBody.substring(4000, responseBody.length()));
								} else if (responseBody.length() > 2000) {
									Logger.getInstance().debug("" + responseBody.substring(0, 2000));

									Logger.getInstance().debug("" + responseBody.substring(2000, responseBody.length()));
								} else {
									Logger.getInstance().debug("" + responseBody);
								}
							}

						} catch (IOException e) {
							errorMsg = "";
						}
					}

					JSONObject json = null;
					if (errorMsg == null) {
						try {
							// Text that is not a JSON object leaves json null, which ends in
							// notifyErrorMessage with an empty message.
							json = new JSONObject(responseBody);
						} catch (Exception e) {
						}
					}

					if (json != null) {
						// optString yields "" for a missing key, so a body without Status goes to
						// onException. Only "200" succeeds, with Message replacing an empty
						// Values: {"Status":"200","Values":"","Message":"ok"} gives
						// onSuccess("ok", "200").
						String executeStatus = json.optString("Status");
						String exMsg = json.optString("Message");
						Logger.getInstance().debug("responsebody:====》executeStatus: " + executeStatus + "---//////----exMsg:" + exMsg);
						if ("200".equals(executeStatus)) {
							String values = json.optString("Values");
							if (values == null || "".equals(values)) {
								values = exMsg;
							}
							Logger.getInstance().debug("responsebody:====》values: " + values);
							notifySuccess(callback, values, executeStatus);

						} else {
							notifyException(callback, executeStatus, exMsg);
						}
					} else {
						notifyErrorMessage(callback, "");
					}

				} catch (Exception ex) {
					// Any exception raised while handling, runtime ones included, still reaches
					// the callback as onError with an empty message.
					notifyErrorMessage(callback, "");
				}

			}
		});
	}

	/**
	 * All three notify methods post to mainHandler and drop any exception the callback throws, so
	 * it does not propagate out of the posted Runnable.
	 */
	private void notifyError(final HttpCallback callback, final Exception exception) {
		Logger.getInstance().debug("error:" + exception.getMessage());
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (callback != null) {
							callback.onError(exception);
						}
					} catch (Exception ex) {
					}

				}
			});
		}

	}

	private void notifyErrorMessage(final HttpCallback callback, final String exMsg) {

		notifyError(callback, new Exception(exMsg));
	}

	private void notifyException(final HttpCallback callback, final String executeStatus, final String exMsg) {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (callback != null) {
							callback.onException(executeStatus, exMsg);
						}
					} catch (Exception ex) {
					}

				}
			});
		}
	}

	private void notifySuccess(final HttpCallback callback, final String responseData, final String executeStatus) {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (callback != null) {
							callback.onSuccess(responseData, executeStatus);
						}
					} catch (Exception ex) {
					}

				}
			});
		}
	}

	/**
	 * Base64-encodes the stored login name, '$' and the stored time, each defaulting to an empty
	 * string; name user1 and time 100 give the input "user1$100".
	 */
	public String getAuthorization() {// 添加验证头协议
		return Base64Utils
				.encode((PreferenceStore.getStringWithDefault("KEY_LOGIN_NAME", "") + "$"
						+ PreferenceStore.getStringWithDefault("KEY_CURRENT_TIME", "")).getBytes())
				.toString();
	}

	/**
	 * Builds "<version>; Language/zh-cn; Channels/<channel>; Category/0; OS/<release>;
	 * Model/<model>)" with spaces in the model replaced, so model "A B 1" appears as A_B_1.
	 */
	public String getUserAgent() {
		String model = Build.MODEL.replaceAll(" ", "_");
		String userAgent = "";
		userAgent = userAgent + SessionManager.getInstance().getVersionName() + "; " + "Language/zh-cn; " + "Channels/"
				+ SessionManager.channel + "; Category/0; OS/" + Build.VERSION.RELEASE + "; Model/" + model + ")";
		Logger.getInstance().debug("net_User-Agent\t头部 =" + userAgent);
		return userAgent;
	}

	/**
	 * Content types for request bodies: JSON for raw and fallback bodies, MULTIPART_FORM for each
	 * uploaded file part.
	 */
	public static class MediaTypes {
		public static final u JSON = u.a("application/json; charset=utf-8");
		public static final u OCTET_STREAM = u.a("application/octet-stream");
		public static final u MULTIPART_FORM = u.a("multipart/form-data");

	}

}
