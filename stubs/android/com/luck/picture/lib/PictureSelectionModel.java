// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib): opens the system
// picker (ACTION_GET_CONTENT) for the media kind asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

/** A pick about to be started. */
public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeKind;

    PictureSelectionModel(Activity activity, int mimeKind) {
        this.activity = activity;
        this.mimeKind = mimeKind;
    }

    /** Opens the system picker; its result comes back with requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeKind == PictureMimeType.TYPE_IMAGE ? "image/*" : "*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
