package com.quaviro.heihei.utils;

import android.os.Environment;

import com.quaviro.heihei.BApplication;

public class StorageUtil {

	// The app's own camera directory on external storage (DCIM under its external files dir).
	public static String getDirectory() {
		return BApplication.context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
	}
}
