/*
 * Converts bytes to Base64 text with no line breaks, and such text back to a string read as UTF-8.
 */
package com.quaviro.heihei.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String str) {
		return new String(Base64.decode(str, Base64.NO_WRAP), Charset.forName("UTF-8"));
	}
}
