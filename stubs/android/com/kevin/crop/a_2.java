// Stand-in for the uCrop fork com.kevin.crop under its obfuscated name a_2: the same crop request
// as UCrop, under the short member names the app calls; each one hands on to UCrop.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** UCrop under obfuscated names. */
public class a_2 {
    private final UCrop crop;

    private a_2(UCrop crop) {
        this.crop = crop;
    }

    /** UCrop.of. */
    public static a_2 a(Uri source, Uri destination) {
        return new a_2(UCrop.of(source, destination));
    }

    /** UCrop.withAspectRatio. */
    public a_2 a(float x, float y) {
        crop.withAspectRatio(x, y);
        return this;
    }

    /** UCrop.withMaxResultSize. */
    public a_2 a(int width, int height) {
        crop.withMaxResultSize(width, height);
        return this;
    }

    /** UCrop.withTargetActivity. */
    public a_2 a(Class<? extends Activity> activity) {
        crop.withTargetActivity(activity);
        return this;
    }

    /** UCrop.start. */
    public void a(Activity activity) {
        crop.start(activity);
    }

    /** UCrop.getOutput. */
    public static Uri a(Intent result) {
        return UCrop.getOutput(result);
    }

    /** UCrop.getError. */
    public static Throwable b(Intent result) {
        return UCrop.getError(result);
    }
}
