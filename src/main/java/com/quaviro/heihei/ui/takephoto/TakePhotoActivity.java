package com.quaviro.heihei.ui.takephoto;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.quaviro.heihei.net.NetBroadcastReceiver;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.uikit.common.activity.UI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base of the screens that take a picture with the camera (MainActivity, the profile and photo
 * screens). It owns one TakePhoto for the screen (getTakePhoto), hands it every activity result,
 * and is its listener: a subclass overrides takeSuccess / takeFail / takeCancel and calls super
 * first. takeFail tells the user the message.
 * <p>
 * onCamerClick starts the camera, writing into a new picture of the device's media store (from
 * Android N on the camera may only be handed a content uri). With crop set, the compressed picture
 * is cut to its centred square of at most CROP_SIZE pixels, as the avatar crop does, before
 * takeSuccess is called.
 * <p>
 * It is also a network listener: onNetChange, called by NetBroadcastReceiver for the screens that
 * added themselves, tells the user when the network is gone.
 */
public class TakePhotoActivity extends UI implements TakePhoto.TakeResultListener,
        NetBroadcastReceiver.NetChangeListener {

    /**
     * Side of the square picture a cropping camera step gives, in pixels.
     */
    public static final int CROP_SIZE = 512;

    private static final String STATE_CAPTURE_URI = "take_photo_capture_uri";
    private static final String STATE_CROP = "take_photo_crop";

    private TakePhoto takePhoto;

    /**
     * The media store picture the running camera step writes to, or null.
     */
    private Uri captureUri;
    /**
     * Whether the running camera step crops its picture to a square.
     */
    private boolean crop;
    /**
     * Set when the screen was rebuilt while the camera was open: its TakePhoto no longer knows the
     * capture uri, so the camera's answer is read from captureUri here.
     */
    private boolean restoredCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
            crop = savedInstanceState.getBoolean(STATE_CROP, false);
            restoredCapture = captureUri != null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureUri != null) {
            outState.putParcelable(STATE_CAPTURE_URI, captureUri);
            outState.putBoolean(STATE_CROP, crop);
        }
    }

    /**
     * The screen's TakePhoto, made on first use; its answers come to takeSuccess / takeFail /
     * takeCancel.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this, new StepListener());
        }
        return takePhoto;
    }

    /**
     * Opens the camera through takePhoto. With crop, the picture handed to takeSuccess is its
     * centred square, at most CROP_SIZE pixels wide.
     */
    protected void onCamerClick(TakePhoto takePhoto, boolean crop) {
        deleteEmptyCapture();
        this.crop = crop;
        captureUri = newCaptureUri();
        restoredCapture = false;
        takePhoto.onPickFromCapture(captureUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TakePhoto.REQUEST_PICK_FROM_CAPTURE && restoredCapture) {
            restoredCapture = false;
            if (resultCode == RESULT_OK) {
                // A new TakePhoto has no capture uri: it reads the picture as a chosen one.
                getTakePhoto().onActivityResult(TakePhoto.REQUEST_PICK_FROM_GALLERY, resultCode,
                        new Intent().setData(captureUri));
                return;
            }
        }
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (msg != null && msg.length() > 0) {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void onNetChange() {
        if (!DensityUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用，请检查网络设置");
        }
    }

    /**
     * A new picture in the media store for the camera to write, or, where the media store refuses,
     * a file in the app's external cache (which only cameras before Android N accept).
     */
    private Uri newCaptureUri() {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                return uri;
            }
        } catch (Exception e) {
            Logger.getInstance().error("TakePhotoActivity: no media store picture: " + e);
        }
        File base = getExternalCacheDir();
        if (base == null) {
            base = getCacheDir();
        }
        return Uri.fromFile(new File(new File(base, "camera"), name));
    }

    /**
     * Removes the media store picture of the last camera step when the camera wrote nothing into
     * it, and forgets the step's uri.
     */
    private void deleteEmptyCapture() {
        if (captureUri != null && "content".equals(captureUri.getScheme()) && isEmpty(captureUri)) {
            try {
                getContentResolver().delete(captureUri, null, null);
            } catch (Exception e) {
                Logger.getInstance().error("TakePhotoActivity: " + e);
            }
        }
        captureUri = null;
    }

    private boolean isEmpty(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return in == null || in.read() == -1;
        } catch (Exception e) {
            return true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * Cuts the picture at path to its centred square, scaled down to CROP_SIZE, in place.
     */
    private static void cropToSquare(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int size = Math.min(side, CROP_SIZE);
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = size == side ? square : Bitmap.createScaledBitmap(square, size, size, true);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, TakePhoto.QUALITY, out)) {
                throw new IOException("cannot write " + path);
            }
            out.flush();
        } finally {
            out.close();
            if (scaled != square) {
                scaled.recycle();
            }
            if (square != bitmap) {
                square.recycle();
            }
            bitmap.recycle();
        }
    }

    /**
     * Receives the TakePhoto answers: crops when asked, forgets the finished step, and passes them
     * on to the screen.
     */
    private class StepListener implements TakePhoto.TakeResultListener {

        @Override
        public void takeSuccess(final TResult result) {
            final boolean cropStep = crop;
            crop = false;
            captureUri = null;
            if (!cropStep) {
                TakePhotoActivity.this.takeSuccess(result);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String error = null;
                    try {
                        for (TImage image : result.getImages()) {
                            cropToSquare(image.getCompressPath());
                        }
                    } catch (Exception e) {
                        Logger.getInstance().error("TakePhotoActivity: crop: " + e);
                        error = "图片裁剪失败";
                    }
                    final String message = error;
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            if (message == null) {
                                TakePhotoActivity.this.takeSuccess(result);
                            } else {
                                TakePhotoActivity.this.takeFail(new TResult(new ArrayList<TImage>()), message);
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public void takeFail(TResult result, String msg) {
            crop = false;
            deleteEmptyCapture();
            TakePhotoActivity.this.takeFail(result, msg);
        }

        @Override
        public void takeCancel() {
            crop = false;
            deleteEmptyCapture();
            TakePhotoActivity.this.takeCancel();
        }
    }
}
