package com.quaviro.heihei.ui.userinfo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.AppUpdateInfo;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.update.UpdateManager;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.netease.nim.uikit.common.activity.UI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 关于我们
 */
public class AboutUsActivity extends UI implements android.view.View.OnClickListener, UpdateManager.OnUpdateListener {
    private ImageView		back_btn;							// 返回
    private RelativeLayout	rl_1, rl_help, rl_update;			// 评论，帮助，升级
    private TextView		txt_version, copyright;				// 版本号，版权年份
    private WebView			webView;

    private String			upgrateUrl		= "";				// 升级的路径(现在用不到了)
    private UpdateManager	updateManager	= null;				// 升级的管理
    /**
     * Filled by getAppVersionInfo; in this class it is only written to the debug log.
     */
    private int				versionCode		= 0;				// 版本号
    /**
     * Holds the package version name with a "V" prefix, e.g. a versionName of 2.3.1 is stored and
     * shown as V2.3.1.
     */
    private String			versionName		= "";				// 版本名称(在Android Manifest中的 )

    /**
     * Launches this screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The activity is passed for both arguments, as the context and as the
        // UpdateManager.OnUpdateListener that receives downloadOverCall.
        updateManager = new UpdateManager(this, this);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        txt_version = (TextView) findViewById(R.id.txt_version);
        copyright = (TextView) findViewById(R.id.copyright);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_1.setOnClickListener(this);
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        rl_help.setOnClickListener(this);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_update.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();

        //版权处年份处理
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        copyright.setText("Copyright\u00a9" + s.format(new Date()));
        //获取版本名称code
        getAppVersionInfo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, covering the back button and the three clickable rows registered
        // in onCreate; any other id is ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_update:
                // The update info comes from the cached login session; when it is null the tap
                // does nothing and no dialog is shown.
                AppUpdateInfo updateVersion = SessionManager.getInstance().getLoginInfo().getUpdate();
                if (updateVersion != null) {
                    upgradeApp(updateVersion);
                }
                break;
            case R.id.rl_1:
                CommentActivity.startCommentActivity(this);
                break;
            case R.id.rl_help:
                // The help screen gets its title from a string resource and a fixed help page
                // address.
                HelpActivity.start(AboutUsActivity.this, getResources().getString(R.string.help), "http://www.app-help.example/help/");
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取版本号跟名称
     **/
    public void getAppVersionInfo() {
        // Must run after txt_version is looked up in onCreate, because it writes into that view.
        // If NameNotFoundException is thrown, the fields keep 0 and an empty name, and the view
        // keeps its layout text.
        PackageManager manager = this.getPackageManager();
        try {
            //获取系统包信息
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            //写入当前版本号和版本名称
            versionCode = info.versionCode;
            versionName = "V" + info.versionName;
            //显示
            txt_version.setText(versionName);
            Logger.getInstance().debug("-- versionCode : " + versionCode + "  --  versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级app的提示对话框
     */
    private void upgradeApp(final AppUpdateInfo updateBean) {
        // Builds a confirm dialog titled with the update message. The confirm handler chooses
        // between the app store and the in-app download according to the update's URL.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(updateBean.getMessage());
        //设置确定按钮，加载，点击事件，并且让按钮显示
        builder.setPositiveButton("马上升级",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null or empty URL means there is nothing to download, so the user is
                        // sent to the app's store page instead.
                        if (updateBean.getUrl() == null || "".equals(updateBean.getUrl())) {
                            // 如果更新地址为空，则跳转应用市场
                            try {
                                String packageName = "com.quaviro.heihei";
                                if (!TextUtils.isEmpty(packageName)) {
                                    Uri uri = Uri.parse("market://details?id=" + packageName);
                                    Intent intent;
                                    intent = new Intent(Intent.ACTION_VIEW, uri);
                                    if (!TextUtils.isEmpty("")) {
                                        intent.setPackage("");
                                    }
                                    // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task
                                    // rather than on top of this activity's task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 点击对话框中的确定，则开始下载app
                            getUpgradeInfo(updateBean.getUrl(), updateBean.getMessage(), updateBean.getVersion());
                        }
                    }
                });
        //设置取消按钮，点击事件，并让对话框消失
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消直接让对话框消失
                builder.create().dismiss();
            }
        });
        //显示
        builder.create().show();
    }

    /**
     * 显示升级对话框，确认后开始下载
     */
    public void getUpgradeInfo(String downUrl, String message, String version) {
        // Sets the download URL on UpdateManager first and then shows its dialog with the single
        // message wrapped in a list. Only a confirm with id R.id.upgrade_now starts the download;
        // any other id leaves it idle. Exceptions from the dialog setup are only printed.
        try {
            updateManager.setDownloadUrl(downUrl);
            List<String> messageList = new ArrayList<String>();
            messageList.add(message);
            updateManager.showUpdateDialog(this, version, messageList, new PromptDialogs.LevelSelectListener() {
                @Override
                public void confirm(int id) {
                    switch (id) {
                        case R.id.upgrade_now:
                            // Uses the URL set at the top of this method, so the download always
                            // targets the latest update info passed in.
                            updateManager.startDownload();
                            break;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 下载完成回调
     */
    @Override
    public void downloadOverCall() {

        // Forwards the download-finished callback to DensityUtil.onDownloadOver, with no other
        // work here.
        com.quaviro.heihei.utils.DensityUtil.onDownloadOver();
    }
}
