package com.quaviro.heihei.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quaviro.heihei.R;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Upgrades the app from its own package address: shows what the new version brings, downloads the
 * package into the app's storage with a progress dialog, starts the system installer, and then
 * tells the OnUpdateListener (downloadOverCall).
 * <p>
 * The address is set first (setUpdateUrl or setDownloadUrl), the dialog is shown (checkUpdate or
 * showUpdateDialog) and its listener hears R.id.upgrade_now when the user agrees; the screen then
 * calls startDownload.
 */
public class UpdateManager {

    /**
     * Told once the package is downloaded and its install has started.
     */
    public interface OnUpdateListener {
        void downloadOverCall();
    }

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Context mContext;
    private final OnUpdateListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String downloadUrl = "";
    private ProgressDialog progressDialog;
    private volatile boolean downloading = false;
    private volatile boolean cancelled = false;

    public UpdateManager(Context context, OnUpdateListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The address of the new version's package, which startDownload fetches.
     */
    public void setUpdateUrl(String url) {
        downloadUrl = url == null ? "" : url.trim();
    }

    /**
     * Same as setUpdateUrl: the package address startDownload fetches.
     */
    public void setDownloadUrl(String url) {
        setUpdateUrl(url);
    }

    /**
     * Shows the upgrade dialog when version is newer than the installed one (or cannot be read);
     * otherwise only tells the user the app is up to date.
     */
    public void checkUpdate(Context context, String version, List<String> messages,
                            PromptDialogs.LevelSelectListener listener) {
        String installed = installedVersion(context);
        if (version != null && version.matches(".*[0-9].*") && installed != null
                && compareVersions(version, installed) <= 0) {
            Logger.getInstance().info("checkUpdate: " + version + " is not newer than " + installed);
            ToastUtils.show(context, "当前已是最新版本");
            return;
        }
        showUpdateDialog(context, version, messages, listener);
    }

    /**
     * The upgrade dialog: the version as title, the messages one a line, and the buttons
     * upgrade_now (the listener hears R.id.upgrade_now) and later (it just closes).
     */
    public void showUpdateDialog(Context context, String version, List<String> messages,
                                 final PromptDialogs.LevelSelectListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (messages != null) {
            for (String message : messages) {
                if (message == null || message.length() == 0) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(message);
            }
        }
        String title = version == null || version.length() == 0 ? "发现新版本" : "发现新版本 " + version;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (text.length() > 0) {
            builder.setMessage(text.toString());
        }
        builder.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.confirm(R.id.upgrade_now);
                }
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Downloads the package at the address set before into the app's storage, with a progress
     * dialog the user can cancel. Once it is complete the installer is started and the listener is
     * told. A second call while a download runs does nothing.
     */
    public void startDownload() {
        if (downloading) {
            return;
        }
        final String url = downloadUrl;
        if (url == null || url.length() == 0) {
            ToastUtils.show(mContext, "下载地址为空");
            return;
        }
        downloading = true;
        cancelled = false;
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = null;
                String error = null;
                try {
                    apk = download(url);
                } catch (IOException e) {
                    Logger.getInstance().error("UpdateManager download " + url + " : " + e);
                    error = e.getMessage();
                }
                final File result = apk;
                final String failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        dismissProgress();
                        if (result != null) {
                            onDownloaded(result);
                        } else if (!cancelled) {
                            ToastUtils.show(mContext, "下载失败，请稍后重试");
                            Logger.getInstance().info("UpdateManager failed: " + failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches url into the update folder, first under a temporary name. Returns the package file,
     * or null when the user cancelled.
     */
    private File download(String url) throws IOException {
        File dir = updateDir();
        File target = new File(dir, fileName(url));
        File part = new File(dir, target.getName() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            URL address = new URL(url);
            int redirects = 0;
            while (true) {
                connection = (HttpURLConnection) address.openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setInstanceFollowRedirects(true);
                int code = connection.getResponseCode();
                // HttpURLConnection does not follow a redirect between http and https by itself.
                if ((code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308)
                        && redirects < 5 && connection.getHeaderField("Location") != null) {
                    address = new URL(address, connection.getHeaderField("Location"));
                    connection.disconnect();
                    redirects++;
                    continue;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                break;
            }
            final long total = connection.getContentLength();
            in = new BufferedInputStream(connection.getInputStream());
            out = new FileOutputStream(part);
            byte[] buffer = new byte[16 * 1024];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    return null;
                }
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(percent, done);
                }
            }
            out.flush();
            if (total > 0 && done != total) {
                throw new IOException("incomplete: " + done + " of " + total + " bytes");
            }
            out.close();
            out = null;
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot rename " + part);
            }
            return target;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // the stream is done with
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the file is dropped below
                }
            }
            if (part.exists()) {
                part.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void onDownloaded(File apk) {
        Logger.getInstance().info("UpdateManager downloaded " + apk + " (" + apk.length() + " bytes)");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (RuntimeException e) {
            // No installer answers, or the system refuses to hand a file address to another app:
            // the package stays where it is and the app keeps running.
            Logger.getInstance().error("UpdateManager install: " + e);
            ToastUtils.show(mContext, "安装包已下载到：" + apk.getAbsolutePath());
            return;
        }
        if (mListener != null) {
            mListener.downloadOverCall();
        }
    }

    private void showProgress() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
            }
        });
        progressDialog.show();
    }

    private void postProgress(final int percent, final long bytes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    return;
                }
                if (percent < 0) {
                    // The server gave no length: only the amount so far is shown.
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(bytes / 1024 + " KB");
                } else {
                    progressDialog.setProgress(percent);
                }
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // the window is already gone with its activity
            }
            progressDialog = null;
        }
    }

    private File updateDir() throws IOException {
        File base = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = mContext.getFilesDir();
        }
        File dir = new File(base, "update");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return dir;
    }

    /**
     * The last part of the address's path when it names a package, else "heihei_update.apk".
     */
    private static String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.toLowerCase().endsWith(".apk") && name.matches("[A-Za-z0-9._-]+")) {
            return name;
        }
        return "heihei_update.apk";
    }

    private static String installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares dotted versions number by number ("V1.10" is newer than "1.9"); letters are left
     * out. Negative when a is older than b, 0 when the same, positive when newer.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] pb = b.replaceAll("[^0-9.]", "").split("\\.");
        int length = Math.max(pa.length, pb.length);
        for (int i = 0; i < length; i++) {
            long va = i < pa.length ? parse(pa[i]) : 0;
            long vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String number) {
        try {
            return number.length() == 0 ? 0 : Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
