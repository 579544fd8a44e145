/*
 * Feedback screen with one button that opens this app's store page and another that picks up to
 * MAX_SHEET_COUNT screenshots and uploads them. LookImageActivity is started with from_Flag, and
 * the picked paths come back as a broadcast. The receiver registered in onCreate catches it and is
 * unregistered in onDestroy. Each path is re-encoded as a JPEG in a temporary file and uploaded
 * through HttpHandler with a shared loading dialog. A GoogleApiClient for App Indexing is built in
 * onCreate, connected in onStart and disconnected in onStop.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.LookImageActivity;
import com.quaviro.heihei.utils.StorageUtil2;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.netease.nim.uikit.common.activity.UI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends UI implements View.OnClickListener {
    private ImageView back_btn;
    private TextView upload_comment, btn_comment;
    public static void startCommentActivity(Context context) {
        context.startActivity(new Intent(context, CommentActivity.class));
    }
    private LoadingDialog loadDialog = null;
    /**
     * Maximum number of images the picker may return in one pick.
     */
    public static final int MAX_SHEET_COUNT = 9;
    private GoogleApiClient client;
    /**
     * Sent to the picker and matched against the broadcast's "image_from_flag" extra, so results
     * meant for other screens are ignored.
     */
    private String from_Flag = "CommentActivity";
    @JavascriptInterface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coment);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        btn_comment = (TextView) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);
        upload_comment = (TextView) findViewById(R.id.upload_comment);
        upload_comment.setOnClickListener(this);
        registerBrodcat();
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在上传...");
        // Built here but only connected in onStart, and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_comment:
                // An empty market package leaves the intent unbound, so the system chooses which
                // app handles the store link.
                launchAppDetail("com.quaviro.heihei", "");
                break;
            case R.id.upload_comment:
                LookImageActivity.startPick(CommentActivity.this, MAX_SHEET_COUNT, "相册", from_Flag);
                break;
        }
    }

    private BroadcastReceiver receiver;

    private void registerBrodcat() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Acts only when the action matches, a "path" list is present and the flag equals
                // from_Flag.
                if (intent.getAction().equals("com.quaviro.heihei.broadcast_path")&&
                        intent.getStringArrayListExtra("path") != null&&
                        intent.getStringExtra("image_from_flag").equals(from_Flag)) {
                    final ArrayList<String> pickedImg = intent.getStringArrayListExtra("path");
                    // new Handler() binds to the looper of the receiving thread, so the uploads
                    // start after onReceive returns. One upload is started per path in list order.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pickedImg.size(); i++) {
                                sendPersonalPhoto(pickedImg.get(i));
                            }
                        }
                    });
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quaviro.heihei.broadcast_path");
        // On Android 13 and later a runtime-registered receiver needs an export flag, and
        // RECEIVER_NOT_EXPORTED limits delivery to this app. Earlier versions instead require
        // senders to hold the package-scoped permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Decodes the image through MediaStore from a file URI and writes it as JPEG quality 60 into
     * bg_image under the storage root, named by the current milliseconds. It then uploads it as
     * the "pic" field. The temporary file is deleted only after a successful upload.
     */
    public void sendPersonalPhoto(String filePath) {
        try {
            // Dismissing before show keeps one dialog even when several uploads start back to
            // back.
            if (loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            loadDialog.show();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + filePath));
            String bg_path = StorageUtil2.getRootPath();
            bg_path += "/bg_image/";
            File file = new File(bg_path);
            // mkdirs creates any missing parents of bg_image on first use.
            if (!file.exists()) {
                file.mkdirs();
            }
            String name = System.currentTimeMillis() + ".jpg";
            final File file2 = new File(file, name);
            FileOutputStream fos;
            fos = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("pic", file2.getAbsolutePath());
            HttpHandler.getInstance().uploadFile(null,ApiUrls.photoUploadUrl, stringMap, new HttpCallback() {
                @Override
                public void onSuccess(String result, String executeStatus) {
                    Logger.getInstance().info("上传截图成功");
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    if (file2.exists()) {
                        file2.delete();
                    }
                    ToastUtils.showToast(CommentActivity.this,"上传截图成功");
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    Logger.getInstance().info("onException errorCode: " + errorCode + " errorMsg: "+ errorMsg);
                    ToastUtils.showToast(CommentActivity.this,errorMsg);
                }
                @Override
                public void onError(Exception e) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    Logger.getInstance().info("上传截图失败"+e.getMessage());
                    ToastUtils.showToast(CommentActivity.this,"上传截图失败");
                }
            });

        } catch (Exception e) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            Logger.getInstance().info("上传截图失败");
            e.printStackTrace();
        }
    }

    /**
     * Supplies the view action passed to both start and end of the indexing session.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("AboutUs Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before start, and end runs before disconnect, so the indexing
        // calls always use a connected client.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a second call from unregistering again.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
