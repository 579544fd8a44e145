/*
 * Process-wide mutable static state: a badge count, an enabled flag, in-memory bitmaps and
 * selected paths.
 */
package com.quaviro.heihei.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AppState {

	public static int badgeCount = 0;

	public static boolean enabled = true;

	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public static List<String> selectedPaths = new ArrayList<String>();
}
