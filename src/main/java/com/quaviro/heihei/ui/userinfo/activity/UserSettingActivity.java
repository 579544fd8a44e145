/*
 * Shows the user settings screen and routes each tap to its action. onCreate inflates the layout,
 * gets the shared DataCache, records the app version and registers this activity as the click
 * listener for every row. onClick then switches on the view id: it opens another screen, shows a
 * rate dialog, clears the cache or logs out. The rate rows and logout read the current user from
 * SessionManager.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.ui.login.view.LoadingActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.quaviro.heihei.wdiget.dialog.RateDialog;
import com.netease.nim.demo.login.LogoutHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

/**
 * Implementing OnClickListener lets the single onClick switch serve every view registered in
 * initView.
 */
public class UserSettingActivity extends UI implements View.OnClickListener {

    private ImageView back_btn;
    /**
     * Set to this activity in onCreate; showDialog passes it to PromptDialogs and onCreate passes
     * it to DataCache.getInstance.
     */
    private Context context;

    //版本相关参数
    private int versionCode = 0;
    /**
     * Filled by getAppVersionInfo and only logged here; if the package lookup fails they keep 0
     * and the empty string.
     */
    private String versionName = "";

    /**
     * Static launcher, so callers only pass a Context instead of building the Intent themselves.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Assigned in onCreate before initView wires any clicks, so the cache-clear confirm in
     * showDialog always finds it set.
     */
    private DataCache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.act_user_setting);

        cache = DataCache.getInstance(context);
        getAppVersionInfo();
        initView();
    }

    private void initView() {
        // Each id registered here needs a matching case in onClick, or taps on that view do
        // nothing.
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        RelativeLayout rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        rl_msg.setOnClickListener(this);
        RelativeLayout rl_never = (RelativeLayout) findViewById(R.id.rl_never);
        rl_never.setOnClickListener(this);
        RelativeLayout rl_cache = (RelativeLayout) findViewById(R.id.rl_cache);
        rl_cache.setOnClickListener(this);
        RelativeLayout rl_private = (RelativeLayout) findViewById(R.id.rl_private);
        rl_private.setOnClickListener(this);
        RelativeLayout rl_blake = (RelativeLayout) findViewById(R.id.rl_blake);
        rl_blake.setOnClickListener(this);
        RelativeLayout rl_pic_rate = (RelativeLayout) findViewById(R.id.rl_pic_rate);
        rl_pic_rate.setOnClickListener(this);
        RelativeLayout rl_video_rate = (RelativeLayout) findViewById(R.id.rl_video_rate);
        rl_video_rate.setOnClickListener(this);
        RelativeLayout rl_call = (RelativeLayout) findViewById(R.id.rl_call);
        rl_call.setOnClickListener(this);
        RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
        TextView loginout = (TextView) findViewById(R.id.loginout);
        loginout.setOnClickListener(this);
    }

    public void getAppVersionInfo() {
        PackageManager manager = this.getPackageManager();
        try {
            // Flag 0 asks for no extra package details; versionCode and versionName need none.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
            // Prefixed for display, so a versionName of 2.3 becomes V2.3.
            versionName = "V" + info.versionName;
            Logger.getInstance().log("-- versionCode : " + versionCode + "  --  versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:  // 返回按钮
                finish();
                break;
            case R.id.rl_msg:
                MsgNotifyActivity.start(this);
                break;
            case R.id.rl_never:
                NoDisturbActivity.start(this);
                break;
            case R.id.rl_cache:
                showDialog();
                break;
            case R.id.rl_private:
                PersonalPrivateActivity.start(this);
                break;
            case R.id.rl_blake:
                BlackListActivity.start(this);
                break;
            case R.id.rl_pic_rate: {
                // The rate comes from auth and vip status. For example, isauth "1" with isvip 0
                // gives 50. isvip 1 gives 100 whatever isauth is, because the last check
                // overrides. Any other isauth, or an isvip other than 0 or 1, leaves 0.
                UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                int rate = 0;
                if ("0".equals(userDetail.isauth) && userDetail.isvip == 0) {// 普通未认证用户
                    rate = 40;
                }else if ("1".equals(userDetail.isauth) && userDetail.isvip == 0) {// 普通认证用户
                    rate = 50;
                }
                if (userDetail.isvip == 1)  rate = 100;

                RateDialog rateDialog = new RateDialog(this, getHandler(), userDetail, "sephoto", rate);
                rateDialog.show();
            }
                break;
            // Uses the same rate rule as the photo row; only the key string passed to RateDialog
            // differs.
            case R.id.rl_video_rate: {
                UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                int rate = 0;
                if ("0".equals(userDetail.isauth) && userDetail.isvip == 0) {// 普通未认证用户
                    rate = 40;
                }else if ("1".equals(userDetail.isauth) && userDetail.isvip == 0) {// 普通认证用户
                    rate = 50;
                }
                if (userDetail.isvip == 1)  rate = 100;

                RateDialog rateDialog = new RateDialog(this, getHandler(), userDetail, "sevideo", rate);
                rateDialog.show();
            }
                break;
            case R.id.rl_call:
                // Opens HelpActivity with a fixed title and page address; no user data is added to
                // the URL.
                String noLoginUrl = "https://app.example/setprompt/";
                HelpActivity.start(this, "来电提示设置", noLoginUrl);
                break;
            case R.id.rl_about:  // 关于
                AboutUsActivity.start(this);
                break;
            case R.id.loginout:  // 退出登录
                logout();
                break;
        }
    }


    /**
     * 退出登录
     */
    private void logout() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle("退出登录吗？");
        // The dialog offers a single item; dismissing it without choosing keeps the user logged
        // in.
        dialog.addItem("退出", new CustomAlertDialog.onSeparateItemClickListener() {

            @Override
            public void onClick() {
                // Logout runs first, then local login data is cleared; then every screen closes
                // and the entry screen opens.
                LogoutHelper.logout();
                DensityUtil.clearLoginData(UserSettingActivity.this);
                DensityUtil.exitApp(UserSettingActivity.this);
                LoadingActivity.start(UserSettingActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Only calls super; this activity holds nothing that needs releasing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示提示框
     */
    public void showDialog() {
        // Skips the dialog when the activity is already finishing, because showing a window on a
        // finishing activity can fail.
        if (!this.isFinishing()) {
            PromptDialogs.showPromptDialog(context, 0, new String[]{"将会清空嘿嘿空间存储得所有缓存数据！", "", "清空"}, new String[]{"", "", "#00FBFE"},
                new PromptDialogs.PromptActionListener() {
                    @Override
                    public void confirm() {
                        // 清除缓存
                        PreferenceStore.clearLastModified();
                        cache.clear();
                    }

                    @Override
                    public void cannel() {
                    }
            });
        }
    }

}
