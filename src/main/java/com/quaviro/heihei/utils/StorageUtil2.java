package com.quaviro.heihei.utils;

import android.os.Environment;

import com.quaviro.heihei.BApplication;

public class StorageUtil2 {

	// Root of the shared external storage.
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	// The app's external files dir.
	public static String getAppDir() {
		return BApplication.context.getExternalFilesDir(null).getAbsolutePath();
	}

	// The app's external files dir while external storage is mounted, else its internal files dir.
	public static String getRootPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return getAppDir();
		}
		return BApplication.context.getFilesDir().getAbsolutePath();
	}

	// The pictures dir under the app's external files dir.
	public static String getStoragePath() {
		return BApplication.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	}
}
