package com.quaviro.heihei.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	// AES/CBC/PKCS5Padding; the key must be 16, 24 or 32 bytes and the iv 16 bytes. The result
	// is Base64 without line breaks.
	public static String encrypt(String data, String key, String iv) throws Exception {
		Charset utf8 = Charset.forName("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), "AES"),
				new IvParameterSpec(iv.getBytes(utf8)));
		return Base64.encodeToString(cipher.doFinal(data.getBytes(utf8)), Base64.NO_WRAP);
	}
}
