/*
 * Runs the picking flow in steps. startPick launches this screen, and onCreate reads the limit,
 * flag and title and opens the system picker. onActivityResult gathers the chosen uris, trims them
 * to the limit and hands them to a worker thread. The worker turns each uri into a file path
 * through toFilePath, copying content uris into the cache, then posts back to the main thread,
 * which broadcasts the paths and finishes. The volatile cancelled flag, set on back, stops both
 * the worker loop and the final broadcast. The saved picking flag keeps a recreated screen from
 * opening a second picker.
 */
package com.quaviro.heihei.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.utils.ToastUtils;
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
 * Picks up to a given number of pictures from the device with the system picker and broadcasts
 * them to the screen that asked: the intent action ACTION_PATH ("com.quaviro.heihei.broadcast_path")
 * with the picked files' paths (ArrayList&lt;String&gt; "path"), the asking screen's flag (String
 * "image_from_flag") and how many there are (String "count"). A picture that is not a plain file
 * is first copied into the app's cache. Backing out of the picker broadcasts nothing.
 */
public class LookImageActivity extends Activity implements View.OnClickListener {

    /**
     * Public so receivers can register for it; the broadcast is limited to this app's own package.
     */
    public static final String ACTION_PATH = "com.quaviro.heihei.broadcast_path";

    private static final String EXTRA_MAX_COUNT = "max_count";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FROM_FLAG = "image_from_flag";

    private static final int REQUEST_PICK = 0x3A11;
    private static final String STATE_PICKING = "picking";
    private static final String CACHE_FOLDER = "pick";

    private int maxCount;
    private String fromFlag;
    /**
     * True while the picker is open; saved across recreation so the result returns to the rebuilt
     * screen instead of a new picker opening.
     */
    private boolean picking;
    /**
     * volatile because the worker thread reads it while the main thread sets it in onBackPressed.
     */
    private volatile boolean cancelled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Opens the picker for at most maxCount pictures; title names the picker, fromFlag comes back
     * as "image_from_flag" so each screen takes only its own pictures.
     */
    public static void startPick(Context context, int maxCount, String title, String fromFlag) {
        Intent intent = new Intent(context, LookImageActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FROM_FLAG, fromFlag);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_image);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        fromFlag = getIntent().getStringExtra(EXTRA_FROM_FLAG);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title == null || title.length() == 0) {
            title = "相册";
        }
        ((TextView) findViewById(R.id.look_title)).setText(title);
        findViewById(R.id.look_back).setOnClickListener(this);

        // A limit of 0 or less means nothing can be picked, so the screen shows a toast and closes
        // without a picker.
        if (maxCount < 1) {
            ToastUtils.show(this, "图片已达到上限");
            finish();
            return;
        }
        // On recreation while the picker was open, its pending result will still arrive, so
        // opening another picker would stack a second one.
        picking = savedInstanceState != null && savedInstanceState.getBoolean(STATE_PICKING, false);
        if (!picking) {
            openPicker(title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PICKING, picking);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.look_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        cancelled = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops a result still queued from the worker, so nothing runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openPicker(String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is asked for only when more than one picture is allowed; the picker
        // may still return more, which onActivityResult trims.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        try {
            startActivityForResult(Intent.createChooser(intent, title), REQUEST_PICK);
            // Set only after the launch succeeded, so a failed chooser falls through to
            // ACTION_PICK.
            picking = true;
            return;
        } catch (Exception e) {
            Logger.getInstance().error("LookImageActivity: " + e);
        }
        // Fallback when no chooser could be started: the media store's picker for external images.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
            picking = true;
        } catch (Exception e) {
            Logger.getInstance().error("LookImageActivity: " + e);
            ToastUtils.show(this, "无法打开相册");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        picking = false;
        // Backing out of the picker gives a non-OK result, which finishes without broadcasting.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<Uri>();
        // Multi-select results come in ClipData; a single pick may come only in getData, which is
        // used when the clip gave nothing.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            ToastUtils.show(this, "没有选择图片");
            finish();
            return;
        }
        if (uris.size() > maxCount) {
            ToastUtils.show(this, "最多只能选择" + maxCount + "张图片");
            // Keeps the first maxCount uris: with 5 picked and maxCount 3, items 3 and 4 are
            // removed from the list in place.
            uris.subList(maxCount, uris.size()).clear();
        }

        // Copying content can be slow, so it runs off the main thread; the main thread does not
        // touch uris after this point.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<String>();
                for (Uri uri : uris) {
                    // Checked before each uri, so backing out stops the copying of the rest.
                    if (cancelled) {
                        return;
                    }
                    try {
                        String path = toFilePath(uri);
                        if (path != null) {
                            paths.add(path);
                        }
                    } catch (IOException e) {
                        Logger.getInstance().error("LookImageActivity: cannot read " + uri + ": " + e);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since back may have been pressed after
                        // the worker finished.
                        if (cancelled) {
                            return;
                        }
                        if (paths.isEmpty()) {
                            ToastUtils.show(LookImageActivity.this, "读取图片失败");
                        } else {
                            Intent intent = new Intent(ACTION_PATH);
                            intent.setPackage(getPackageName());
                            intent.putExtra("path", paths);
                            intent.putExtra("image_from_flag", fromFlag);
                            // count is sent as text and is the number of paths that could be read,
                            // which can be below the number picked.
                            intent.putExtra("count", String.valueOf(paths.size()));
                            sendBroadcast(intent);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * The file behind uri: its own path for a file uri, otherwise a copy of its content in the
     * cache folder. Null when it holds nothing.
     */
    private String toFilePath(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            // File.length is 0 for an empty or a missing file, so both give null.
            return path != null && new File(path).length() > 0 ? path : null;
        }
        ContentResolver resolver = getContentResolver();
        String extension = null;
        String type = resolver.getType(uri);
        if (type != null) {
            // The extension comes from the content's MIME type, so image/png gives png; without a
            // known type the copy is named .jpg.
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        File base = getExternalCacheDir();
        if (base == null) {
            // getExternalCacheDir is null when external storage is not available, so the internal
            // cache is used.
            base = getCacheDir();
        }
        File dir = new File(base, CACHE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Time in milliseconds plus the last five digits of nanoTime keep the names of copies made
        // in the same millisecond apart.
        File copy = new File(dir, "pick_" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000
                + "." + (extension == null ? "jpg" : extension));
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(copy));
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
            // An empty stream leaves a zero-byte file, which is closed and deleted; out is set to
            // null so finally does not close it twice.
            if (total == 0) {
                out.close();
                out = null;
                copy.delete();
                return null;
            }
            return copy.getAbsolutePath();
        } finally {
            // Closes the input on every path once it was opened, and the output when it is still
            // open, including when a read or write throws.
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
