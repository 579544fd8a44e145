// Stand-in for the uCrop fork com.kevin.crop (UCrop), which no registry serves: it builds the
// Intent that opens the crop activity the caller names, carrying the source and output Uris, the
// aspect ratio and the maximum size as the EXTRA_* below, starts it for a result, and reads the
// output Uri or the error back from the result Intent. The cropping itself is the app's
// CropActivity.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Crop request: built with of(...) and the with* setters, then start(...). */
public class UCrop {

    /** Request code start(Activity) uses. */
    public static final int REQUEST_CROP = 69;
    /** Result code the crop activity sets when it fails, with EXTRA_ERROR. */
    public static final int RESULT_ERROR = 96;

    /** Uri of the picture to crop (Parcelable Uri). */
    public static final String EXTRA_INPUT_URI = "com.kevin.crop.InputUri";
    /** Uri to write the cropped picture to; the crop activity puts it back in its result. */
    public static final String EXTRA_OUTPUT_URI = "com.kevin.crop.OutputUri";
    /** Throwable (Serializable) the crop activity puts in its result when it fails. */
    public static final String EXTRA_ERROR = "com.kevin.crop.Error";
    /** Aspect ratio asked, width part (float); absent when none was asked. */
    public static final String EXTRA_ASPECT_RATIO_X = "com.kevin.crop.AspectRatioX";
    /** Aspect ratio asked, height part (float); absent when none was asked. */
    public static final String EXTRA_ASPECT_RATIO_Y = "com.kevin.crop.AspectRatioY";
    /** Largest width of the result in pixels (int); absent when none was asked. */
    public static final String EXTRA_MAX_SIZE_X = "com.kevin.crop.MaxSizeX";
    /** Largest height of the result in pixels (int); absent when none was asked. */
    public static final String EXTRA_MAX_SIZE_Y = "com.kevin.crop.MaxSizeY";

    private final Intent cropIntent = new Intent();
    private Class<? extends Activity> targetActivity;

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    /** A request to crop source into destination. */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        cropIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** The activity that does the cropping; it must be set before start. */
    public UCrop withTargetActivity(Class<? extends Activity> activity) {
        this.targetActivity = activity;
        return this;
    }

    /** Starts the target activity for a result, with request code REQUEST_CROP. */
    public void start(Activity activity) {
        if (targetActivity == null) {
            throw new IllegalStateException("No crop activity given: call withTargetActivity first");
        }
        Intent intent = new Intent(cropIntent);
        intent.setClass(activity, targetActivity);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped picture's Uri in a crop result, or null. */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        return (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The error in a failed crop result, or null. */
    public static Throwable getError(Intent result) {
        if (result == null) {
            return null;
        }
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
