/*
 * Starts the activity named by the package's launch intent and takes it through Robolectric's
 * setup. It then walks the window's decor view and prints every visible, non-empty text. Under the
 * Native subclass it also draws that view into an ARGB_8888 bitmap of the view's laid-out size and
 * writes the bitmap out as a PNG.
 */
package com.quaviro.heihei.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the activity the manifest names as the launcher, prints the texts it shows, and under
 * native graphics (Native) writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	/**
	 * Inherits show() unchanged; only the graphics mode differs, and show() checks for this exact
	 * class to decide whether to write the PNG.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Native extends StartScreen {
	}

	@Test
	@SuppressWarnings("unchecked")
	public void show() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Class.forName yields Class<?>, hence the unchecked cast; the launch intent's component
		// holds the launcher activity's class name.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getName());
		printTexts(root);
		// An exact class comparison, so a further subclass of Native would not write the PNG.
		if (getClass() == Native.class) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality of 100 has no effect on the file.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to " + png.getAbsolutePath());
		}
	}

	private static void printTexts(View view) {
		// isShown also requires every ancestor to be visible; the walk is depth first, so texts
		// print in view-tree order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
