// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib): opens the system
// picker (ACTION_GET_CONTENT) for the media kind asked; c(...) is the obfuscated forResult(...).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.a;

/** A pick about to be started. */
public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeKind;

    PictureSelectionModel(Activity activity, int mimeKind) {
        this.activity = activity;
        this.mimeKind = mimeKind;
    }

    /** forResult(requestCode): opens the system picker; its result comes back with requestCode. */
    public void c(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeKind == a.TYPE_IMAGE ? "image/*" : "*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
