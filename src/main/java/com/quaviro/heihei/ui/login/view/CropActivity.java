/*
 * Runs the crop step of a UCrop request as a plain activity. onCreate reads the extras and starts
 * a worker thread that runs crop(). crop() decodes the input twice through decode() (size first,
 * then subsampled pixels), turns it upright by readRotation() and cuts the rectangle that
 * centredSize() gives. The main-thread handler receives the result, shows it and enables confirm;
 * save() then runs write() on a second worker thread and posts the outcome back the same way.
 * Every error path ends in fail(), and the destroyed flag makes results that arrive after
 * onDestroy do nothing.
 */
package com.quaviro.heihei.ui.login.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.utils.log.Logger;
import com.kevin.crop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that a UCrop request opens (UCrop.EXTRA_* extras). It reads the input picture,
 * turned upright by its EXIF orientation, takes the largest centred rectangle of the asked aspect
 * ratio (the whole picture when none was asked), scales it down to the asked maximum size and
 * shows it. Confirm writes it as a JPEG to the output Uri and returns RESULT_OK with
 * UCrop.EXTRA_OUTPUT_URI; cancel (or back) returns RESULT_CANCELED; a picture that cannot be read
 * or written returns UCrop.RESULT_ERROR with the Throwable in UCrop.EXTRA_ERROR.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * Longest side of the result when the request gives no maximum size.
     */
    private static final int DEFAULT_MAX_SIDE = 2048;
    /**
     * JPEG quality that write() passes to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int QUALITY = 90;

    private ImageView preview;
    private ProgressBar progress;
    /**
     * A TextView used as the confirm button; setConfirmEnabled() both disables and dims it.
     */
    private TextView confirm;

    private Uri inputUri;
    private Uri outputUri;
    /**
     * Zero (the default when the extra is absent) or any non-positive value means no ratio,
     * because centredSize() only applies one when both values are above 0.
     */
    private float aspectX;
    private float aspectY;
    /**
     * After onCreate these are always positive, since a missing or non-positive extra is replaced
     * by DEFAULT_MAX_SIDE.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * The cropped picture, once made.
     */
    private Bitmap cropped;
    /**
     * Set when save() starts and never cleared; the save ends either in finish() or in fail(), and
     * both close the activity.
     */
    private boolean saving;
    /**
     * Set in onDestroy and checked by the posted results, so a worker that finishes late neither
     * touches views nor sets a result.
     */
    private volatile boolean destroyed;
    /**
     * Bound to the main looper so the worker threads can hand their results to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        preview = (ImageView) findViewById(R.id.crop_preview);
        progress = (ProgressBar) findViewById(R.id.crop_progress);
        confirm = (TextView) findViewById(R.id.crop_confirm);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Confirm stays off until the cropped picture is shown; save() also checks cropped for
        // null.
        setConfirmEnabled(false);

        Intent intent = getIntent();
        inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        aspectX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        aspectY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        // For example, a request without EXTRA_MAX_SIZE_X gets 0 here, and the width bound becomes
        // 2048.
        if (maxWidth <= 0) {
            maxWidth = DEFAULT_MAX_SIDE;
        }
        if (maxHeight <= 0) {
            maxHeight = DEFAULT_MAX_SIDE;
        }
        // A missing Uri ends the request with RESULT_ERROR before any thread starts.
        if (inputUri == null || outputUri == null) {
            fail(new IllegalArgumentException("缺少图片的来源或保存位置"));
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = crop();
                } catch (IOException e) {
                    error = e;
                } catch (OutOfMemoryError e) {
                    error = new IOException("图片太大，无法裁剪");
                } catch (RuntimeException e) {
                    error = e;
                }
                // The anonymous Runnable can only capture final locals, hence these copies.
                final Bitmap result = bitmap;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing else will hold the bitmap once the activity is gone, so it is
                        // recycled here.
                        if (destroyed) {
                            if (result != null) {
                                result.recycle();
                            }
                            return;
                        }
                        if (failure != null) {
                            fail(failure);
                            return;
                        }
                        cropped = result;
                        progress.setVisibility(View.GONE);
                        preview.setImageBitmap(cropped);
                        setConfirmEnabled(true);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.crop_confirm) {
            save();
        }
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages drops posts that have not run yet; the flag covers posts made
        // afterwards by threads that are still working.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Writes the cropped picture to the output Uri off the main thread, then returns it.
     */
    private void save() {
        // Ignores a tap before the crop has arrived and a second tap while writing.
        if (cropped == null || saving) {
            return;
        }
        saving = true;
        setConfirmEnabled(false);
        progress.setVisibility(View.VISIBLE);
        // The worker writes this same Bitmap object; cropped is not recycled while the write runs.
        final Bitmap bitmap = cropped;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    write(bitmap);
                } catch (IOException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = e;
                }
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The picture may already be written, but no result is set.
                        if (destroyed) {
                            return;
                        }
                        if (failure != null) {
                            fail(failure);
                            return;
                        }
                        // The picture itself lives at outputUri; the result only carries that Uri
                        // back.
                        Intent data = new Intent();
                        data.putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }

    private void setConfirmEnabled(boolean enabled) {
        confirm.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity.
        confirm.setAlpha(enabled ? 1f : 0.4f);
    }

    private void fail(Throwable error) {
        // The Throwable goes into the result extras as a Serializable, so the caller gets the
        // exception itself.
        Logger.getInstance().error("CropActivity: " + error);
        Intent data = new Intent();
        data.putExtra(UCrop.EXTRA_ERROR, error);
        setResult(UCrop.RESULT_ERROR, data);
        finish();
    }

    /**
     * Reads the input picture at the smallest sample size that still gives the result's size,
     * turns it upright, and cuts and scales the centred rectangle.
     */
    private Bitmap crop() throws IOException {
        // This first pass reads only the size, so the null that decode() returns is ignored.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("无法读取图片");
        }
        // For 90 and 270 the sides are swapped, so the rectangle and scale are worked out in the
        // upright frame.
        int rotation = readRotation();
        boolean sideways = rotation == 90 || rotation == 270;
        int width = sideways ? bounds.outHeight : bounds.outWidth;
        int height = sideways ? bounds.outWidth : bounds.outHeight;

        int[] rect = centredSize(width, height);
        // Never enlarges. Example: an upright 4000x3000 picture with a 1:1 ratio gives a 3000x3000
        // rect; with a 2048 bound, scale is about 0.683 and the output is 2048x2048.
        float scale = Math.min(1f, Math.min((float) maxWidth / rect[0], (float) maxHeight / rect[1]));
        int outWidth = Math.max(1, Math.round(rect[0] * scale));
        int outHeight = Math.max(1, Math.round(rect[1] * scale));

        // Largest power of two that still leaves the decoded rect at least the output size on both
        // sides. Example: rect 3000x3000 with output 500x500 takes sample 2 (1500), then 4 (750),
        // and stops before 8 (375).
        int sample = 1;
        while (rect[0] / (sample * 2) >= outWidth && rect[1] / (sample * 2) >= outHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // The second pass opens a new stream, because decode() closed the first one.
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            throw new IOException("无法读取图片");
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotates the already subsampled bitmap, which is much cheaper than rotating at full
            // size.
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source object itself, so it is only recycled when a new
            // bitmap came back.
            if (upright != bitmap) {
                bitmap.recycle();
                bitmap = upright;
            }
        }

        // The part is worked out again on the decoded bitmap, because subsampling changed its
        // size; the matrix then scales it to about outWidth x outHeight.
        int[] part = centredSize(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale((float) outWidth / part[0], (float) outHeight / part[1]);
        // Integer halving centres the part; an odd spare pixel ends up on the right or bottom
        // edge.
        Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - part[0]) / 2,
                (bitmap.getHeight() - part[1]) / 2, part[0], part[1], matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Width and height of the largest rectangle of the asked aspect ratio inside width x height
     * (all of it when no ratio was asked).
     */
    private int[] centredSize(int width, int height) {
        // Example: 4000x3000 with 16:9 gives 1.333 < 1.778, so h becomes round(4000 / 1.778) =
        // 2250. With 1:1, 1.333 > 1, so w becomes 3000.
        int w = width;
        int h = height;
        if (aspectX > 0 && aspectY > 0) {
            float aspect = aspectX / aspectY;
            if ((float) width / height > aspect) {
                w = Math.round(height * aspect);
            } else {
                h = Math.round(width / aspect);
            }
        }
        // Clamped to the input so rounding cannot overshoot, and to at least 1 so crop() can
        // divide by it.
        return new int[]{Math.max(1, Math.min(w, width)), Math.max(1, Math.min(h, height))};
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each call opens its own stream and closes it even when decoding throws, so crop() can
        // call this twice.
        InputStream in = getContentResolver().openInputStream(inputUri);
        if (in == null) {
            throw new FileNotFoundException("无法打开图片");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Degrees the input picture must turn to stand upright: from its EXIF orientation, or the
     * media store's orientation column where EXIF cannot be read.
     */
    private int readRotation() {
        try {
            ExifInterface exif = null;
            // File Uris are read by path. The stream constructor of ExifInterface exists only from
            // API 24, so on older releases other Uris go straight to the media store.
            if ("file".equals(inputUri.getScheme()) && inputUri.getPath() != null) {
                exif = new ExifInterface(inputUri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = getContentResolver().openInputStream(inputUri);
                if (in != null) {
                    try {
                        exif = new ExifInterface(in);
                    } finally {
                        in.close();
                    }
                }
            }
            if (exif != null) {
                // Any other orientation value, mirrored ones included, gives 0, so no flip is ever
                // applied.
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
        } catch (Exception e) {
            // no EXIF: try the media store
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(inputUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Brings the value into 0 to 359, so -90 becomes 270.
                return ((cursor.getInt(0) % 360) + 360) % 360;
            }
        } catch (Exception e) {
            // providers without that column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no EXIF, no row and no column, the picture is used as it is stored.
        return 0;
    }

    private void write(Bitmap bitmap) throws IOException {
        OutputStream out;
        // For file Uris, missing parent folders are created before the file is opened.
        if ("file".equals(outputUri.getScheme())) {
            File file = new File(outputUri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
        } else {
            try {
                // "wt" truncates, so an existing longer file keeps no trailing bytes of its old
                // content.
                out = getContentResolver().openOutputStream(outputUri, "wt");
            } catch (Exception e) {
                // providers that do not know the truncate mode
                out = getContentResolver().openOutputStream(outputUri);
            }
            if (out == null) {
                throw new FileNotFoundException("无法保存图片");
            }
        }
        // Closing the buffer in the finally block also closes the stream underneath.
        out = new BufferedOutputStream(out);
        try {
            // compress reports failure as false; throwing here sends it through fail() in save().
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("无法保存图片");
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
