/*
 * Converts between JSON text, JSONObject and form bodies: Gson decoding, flattening a JSONObject
 * to string pairs, and building a body with p from those pairs. Failures give null instead of
 * throwing.
 */
package com.quaviro.heihei.net;

import com.b.a.p;
import com.b.a.z;
import com.quaviro.heihei.utils.log.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JsonUtils {

	private static Gson gson = new Gson();

	/**
	 * The target type is the generic superclass of object, so callers pass a subclass instance
	 * that fixes the type argument; a null json or a parse failure returns null.
	 */
	public static <T> T fromJson(T object, String json) {
		T obj = null;
		Type type = object.getClass().getGenericSuperclass();
		try {
			Logger.getInstance().debug("" + type);
			Logger.getInstance().debug("result : " + json);
			obj = gson.fromJson(json.trim(), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Returns null for a null argument, and also when reading any value fails, discarding entries
	 * already copied.
	 */
	public static HashMap<String, String> toMap(JSONObject json) {
		HashMap<String, String> map = null;
		if (json == null) {
			return null;
		} else {
			map = new HashMap<String, String>();
		}

		try {
			Iterator<String> keys = json.keys();

			while (keys.hasNext()) {
				String key = keys.next();

				String value = json.getString(key);
				map.put(key, value);
			}

		} catch (Exception e) {
			map = null;
		}

		return map;
	}

	/**
	 * Entries with null values are skipped, and a null map still yields an empty body.
	 */
	public static z toRequestBody(Map<String, String> keyValuePairs) {
		p formBodyBuilder = new p();

		z formBody = null;

		if (keyValuePairs == null) {
			formBody = formBodyBuilder.a();
			return formBody;
		}

		Set<String> keys = keyValuePairs.keySet();

		try {
			for (String key : keys) {
				String value = keyValuePairs.get(key);
				if (value != null) {
					formBodyBuilder.a(key, value);
				}
			}
		} catch (Exception e) {

		}

		formBody = formBodyBuilder.a();

		return formBody;
	}

	public static boolean isSuccessCode(String responseCode) {
		return String.valueOf(200).equals(responseCode);
	}

}
