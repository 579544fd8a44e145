// Stand-in for PictureSelector (com.luck.picture.lib): picks media through the system picker and
// reads the picked items back from its result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/** Media picker entry point. */
public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** A pick of that kind (see PictureMimeType). */
    public PictureSelectionModel openGallery(int mimeKind) {
        return new PictureSelectionModel(activity, mimeKind);
    }

    /**
     * The items picked, from the picker's result: each Uri of its clip data, else its data Uri.
     * A file Uri gives its file path, any other Uri its string. No result gives an empty list.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> picked = new ArrayList<LocalMedia>();
        if (data == null) {
            return picked;
        }
        ClipData clip = data.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    picked.add(new LocalMedia(pathOf(uri)));
                }
            }
        } else if (data.getData() != null) {
            picked.add(new LocalMedia(pathOf(data.getData())));
        }
        return picked;
    }

    private static String pathOf(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
