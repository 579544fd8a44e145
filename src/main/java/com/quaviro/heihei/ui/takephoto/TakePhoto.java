package com.quaviro.heihei.ui.takephoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quaviro.heihei.utils.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the album or takes one with the camera for an activity, and hands back each
 * picture compressed to a JPEG in the app's cache folder.
 * <p>
 * The activity starts a step with onPickFromGallery, onPickMultiple or onPickFromCapture; each
 * starts another app for a result. The activity then passes every onActivityResult to this
 * object. Results of the request codes below are read (the chosen files are decoded with an
 * inSampleSize that brings the longer side down to MAX_SIDE, turned upright by their EXIF
 * orientation and written at QUALITY), off the main thread, and the TakeResultListener is told on
 * the main thread: takeSuccess with the images, takeFail with a message, or takeCancel when the
 * user backed out.
 */
public class TakePhoto {

    /**
     * Answers of a take-photo step, on the main thread.
     */
    public interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    /**
     * Request codes of the intents started here. They stay in the lower 16 bits, as FragmentActivity
     * needs, and away from the codes the screens use themselves (0, 1, 2, 69, 96, 188, 1001, ...).
     */
    public static final int REQUEST_PICK_FROM_GALLERY = 0x3A01;
    public static final int REQUEST_PICK_MULTIPLE = 0x3A02;
    public static final int REQUEST_PICK_FROM_CAPTURE = 0x3A03;

    /**
     * Longest side of a compressed picture, in pixels.
     */
    public static final int MAX_SIDE = 1280;

    /**
     * JPEG quality of a compressed picture.
     */
    public static final int QUALITY = 80;

    private static final String CACHE_FOLDER = "takephoto";

    private final Activity activity;
    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Where the camera was asked to write the last capture.
     */
    private Uri captureUri;
    /**
     * Most pictures kept from the last onPickMultiple.
     */
    private int multipleLimit = 1;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Opens the album to pick one picture.
     */
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PICK_FROM_GALLERY);
    }

    /**
     * Opens the album to pick up to limit pictures. A picker that cannot select several gives one;
     * past the limit, the first ones chosen are kept.
     */
    public void onPickMultiple(int limit) {
        multipleLimit = limit < 1 ? 1 : limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleLimit > 1);
        start(intent, REQUEST_PICK_MULTIPLE);
    }

    /**
     * Opens the camera, which writes its picture to outPutUri. From Android N on the uri has to be
     * a content uri the camera may write to (a file uri there is refused by the system).
     */
    public void onPickFromCapture(Uri outPutUri) {
        if (outPutUri == null) {
            fail("没有保存照片的位置");
            return;
        }
        captureUri = outPutUri;
        if ("file".equals(outPutUri.getScheme()) && outPutUri.getPath() != null) {
            File parent = new File(outPutUri.getPath()).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_PICK_FROM_CAPTURE);
    }

    /**
     * Reads the answer of an intent started here. Returns false, and does nothing, for any other
     * request code, so the activity can pass on every result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode != REQUEST_PICK_FROM_GALLERY && requestCode != REQUEST_PICK_MULTIPLE
                && requestCode != REQUEST_PICK_FROM_CAPTURE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.takeCancel();
            } else {
                fail("选择照片失败");
            }
            return true;
        }

        final List<Uri> uris = new ArrayList<Uri>();
        Bitmap thumbnail = null;
        switch (requestCode) {
            case REQUEST_PICK_FROM_GALLERY:
                if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                break;
            case REQUEST_PICK_MULTIPLE:
                if (data != null) {
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount() && uris.size() < multipleLimit; i++) {
                            Uri uri = clip.getItemAt(i).getUri();
                            if (uri != null) {
                                uris.add(uri);
                            }
                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                }
                break;
            case REQUEST_PICK_FROM_CAPTURE:
                if (captureUri != null) {
                    uris.add(captureUri);
                }
                // Some cameras ignore EXTRA_OUTPUT and only return a small picture in "data".
                if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    thumbnail = (Bitmap) data.getExtras().get("data");
                }
                break;
        }
        if (uris.isEmpty() && thumbnail == null) {
            fail("没有选择照片");
            return true;
        }

        final Bitmap fallback = thumbnail;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TImage> images = new ArrayList<TImage>();
                String error = null;
                try {
                    for (Uri uri : uris) {
                        String original = null;
                        try {
                            original = toFilePath(uri);
                        } catch (IOException e) {
                            if (fallback == null) {
                                throw e;
                            }
                        }
                        if (original == null && fallback != null) {
                            original = saveBitmap(fallback, newCacheFile("capture_"), 100);
                        }
                        if (original == null) {
                            throw new IOException("cannot read " + uri);
                        }
                        images.add(new TImage(original, compress(original)));
                    }
                    if (images.isEmpty() && fallback != null) {
                        String original = saveBitmap(fallback, newCacheFile("capture_"), 100);
                        images.add(new TImage(original, compress(original)));
                    }
                } catch (Exception e) {
                    Logger.getInstance().error("TakePhoto: " + e);
                    error = "图片处理失败";
                }
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null && !images.isEmpty()) {
                            listener.takeSuccess(new TResult(images));
                        } else {
                            listener.takeFail(new TResult(images), message == null ? "没有选择照片" : message);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // No app answers the intent, or the system refused a file uri.
            Logger.getInstance().error("TakePhoto: " + e);
            fail("无法打开相册或相机");
        }
    }

    private void fail(String msg) {
        listener.takeFail(new TResult(new ArrayList<TImage>()), msg);
    }

    /**
     * The file behind uri: its own path for a file uri or a media item with a readable file,
     * otherwise a copy of its content in the cache folder. Null when nothing can be read.
     */
    private String toFilePath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            return path != null && new File(path).length() > 0 ? path : null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String path = queryDataColumn(uri);
            if (path != null && new File(path).canRead()) {
                return path;
            }
        }
        ContentResolver resolver = activity.getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        File copy = newCacheFile("original_");
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new BufferedOutputStream(new FileOutputStream(copy));
            byte[] buffer = new byte[8192];
            int n;
            long total = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
            if (total == 0) {
                copy.delete();
                return null;
            }
            return copy.getAbsolutePath();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private String queryDataColumn(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Providers without a _data column answer with an exception.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Decodes path with the inSampleSize that brings its longer side to MAX_SIDE or just above,
     * scales the rest of the way, turns it upright and writes it as a JPEG of QUALITY into the
     * cache folder. Returns the new file's path.
     */
    private String compress(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }

        Matrix matrix = new Matrix();
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            matrix.postScale(scale, scale);
        }
        int degrees = readRotation(path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turned != bitmap) {
                bitmap.recycle();
                bitmap = turned;
            }
        }
        try {
            return saveBitmap(bitmap, newCacheFile("compress_"), QUALITY);
        } finally {
            bitmap.recycle();
        }
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static String saveBitmap(Bitmap bitmap, File file, int quality) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot write " + file);
            }
            out.flush();
        } finally {
            closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    /**
     * A new file in the take-photo folder of the app's cache (external when there is one).
     */
    private File newCacheFile(String prefix) {
        File base = activity.getExternalCacheDir();
        if (base == null) {
            base = activity.getCacheDir();
        }
        File dir = new File(base, CACHE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".jpg");
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
