/*
 * Runs the main screen: a central MainFragment sits between a left drawer and a right drawer. The
 * left drawer shows the user's own avatar, balance, level and voice and video switches. The right
 * drawer holds sex, call-type and ability filters, which it broadcasts to the fragment's current
 * tab. onCreate builds the views, registers IM status and message observers, a broadcast receiver
 * and a network listener, asks for basic permissions, acts on the launch intent, waits for login
 * data sync, offers an app update and reads a last known location; onDestroy removes those
 * registrations. Profile values come from the SessionManager singleton and are reread on every
 * resume. A user whose sex is 0 gets a non-cancelable dialog that needs a photo (camera or
 * gallery, then a square crop), a nickname and a sex before a multipart upload.
 */
package com.quaviro.heihei.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.AppUpdateInfo;
import com.quaviro.heihei.bean.LoginInfo2;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.download.ImageLoader2;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.net.NetBroadcastReceiver;
import com.quaviro.heihei.ui.login.presenter.LoginPresenter;
import com.quaviro.heihei.ui.login.view.CropActivity;
import com.quaviro.heihei.ui.login.view.ILoginView;
import com.quaviro.heihei.ui.takephoto.TImage;
import com.quaviro.heihei.ui.takephoto.TResult;
import com.quaviro.heihei.ui.takephoto.TakePhotoActivity;
import com.quaviro.heihei.ui.userinfo.activity.CallRecordActivity;
import com.quaviro.heihei.ui.userinfo.activity.ChatAbilityActivity;
import com.quaviro.heihei.ui.userinfo.activity.DrawMoneyActivity;
import com.quaviro.heihei.ui.userinfo.activity.EarnMoneyActivity;
import com.quaviro.heihei.ui.userinfo.activity.EditInfoActivity;
import com.quaviro.heihei.ui.userinfo.activity.LevelActivity;
import com.quaviro.heihei.ui.userinfo.activity.MyGoldActivity;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.ui.userinfo.activity.SetCallChargesActivity;
import com.quaviro.heihei.ui.userinfo.activity.UserSettingActivity;
import com.quaviro.heihei.ui.userinfo.activity.VipCenterActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StorageUtil2;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.launcher.badge.BadgeUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.update.UpdateManager;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.dialog.PopupDialogs;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.bumptech.glide.Glide;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.login.LogoutHelper;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint suppressions apply to the whole class, including the calls guarded by Build.VERSION
 * checks. Extending TakePhotoActivity gives it the capture flow used by takePhoto and the
 * takeSuccess, takeFail and takeCancel callbacks. The interfaces make it the login view for
 * LoginPresenter, the head-image callback for MainFragment and the listener for UpdateManager.
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class MainActivity extends TakePhotoActivity implements OnClickListener, ILoginView,
        MainFragment.UpdateHeadImg, UpdateManager.OnUpdateListener {

    // Call-type filter sent with the right drawer broadcast: "2" voice, "1" video, "3" no limit.
    // It stays null until the user changes the group, because choose_not_limit is checked before
    // the listener is attached.
    private String callType;
    // Id of the chat ability picked in ChatAbilityActivity, copied from its result under
    // REQUEST_CODE_ABILITY and sent with the filter broadcast.
    private String abilityId;

    // When this extra key is present in the launching intent, onParseIntent logs out, closes every
    // activity and finishes this one.
    private static final String EXTRA_APP_QUIT = "APP_QUIT";

    // Output target for the crop screen, a file in the app cache dir. Only showComPleteDialog sets
    // it, so the crop flow relies on that dialog having been built during this activity's life.
    private Uri mDestinationUri;
    // Display text for the picked ability, shown in text_ability.
    private String abilityText;
    // Public request code for the ability picker; it must differ from the other codes switched on
    // in onActivityResult.
    public static final int REQUEST_CODE_ABILITY = 1001;

    // 基本权限管理
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;

    // Assigned in initLeftLayout, so initEvent, which attaches the toggle to it, has to run after
    // initViews.
    private DrawerLayout drawerLayout;                // 主页的DrawerLayout
    private RelativeLayout left_menu_layout;        // 左侧滑动菜单的布局
    private RelativeLayout right_menu_layout;        // 右侧滑动菜单的布局
    // Created in initEvent and set as the drawer listener; its open and close overrides only call
    // super.
    private ActionBarDrawerToggle drawerbar;        // swiftpager和drawlayout关联对象

    // This activity reads the fragment's currentIndex, mHandler and infoPresenter and calls
    // setUnreadnum and goneRandom on it. The field is set in initViews, before the receiver and
    // the message observer are registered, so those callbacks find it non-null.
    private MainFragment mainFragment;

    // Inflated drawer contents, added into left_menu_layout and right_menu_layout at the end of
    // initLeftLayout and initRightLayout.
    private View viewLeft;
    private View viewRight;
    // Left drawer labels, refreshed from the session's UserDetail in onResume and, for the
    // nickname, after EditInfoActivity returns.
    private TextView nickName, myIncome;
    private TextView mymoney_text;
    private TextView mylevel;
    private ImageView img_vip;
    // A switch is shown unchecked when its stored status is "1". A tap posts the opposite status
    // through editPersonal.
    private CheckBox voice_switch, video_switch;            // 个人界面的语音和视频开关

    // Right drawer filter widgets. Each group's listener restyles all three of its buttons, so
    // only the checked one carries the highlighted background.
    private RadioGroup rg_sex;
    private RadioButton choose_girl;
    private RadioButton choose_boy;
    private RadioButton choose_all;
    private RadioGroup rl_calltype;
    private RadioButton choose_voice;
    private RadioButton choose_video;
    private RadioButton choose_not_limit;
    // Shows abilityText once the ability picker returns RESULT_OK.
    private TextView text_ability;

    // Left drawer avatar, reloaded in onResume, after EditInfoActivity returns and whenever the
    // fragment calls updateImage.
    private RoundedImageView head_image;

    // The activity itself. It is assigned in onCreate before initViews, because initLeftLayout and
    // showComPleteDialog use it for dpToPx and inflating.
    private Context mContext;

    // Request codes for the pre-N camera intent and the gallery picker. onActivityResult passes
    // the result of both on to the crop screen.
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 0;
    // File that the pre-N camera intent writes to. Only showComPleteDialog sets it, and
    // deleteTempPhotoFile removes it after every crop result or crop error.
    private String mTempPhotoPath;

    // Progress dialog shown while the profile photo upload is in flight; every upload callback and
    // the catch path dismiss it.
    private LoadingDialog loadDialog;
    // Profile completion dialog. A successful upload or its close button dismisses it.
    private Dialog outDialog;
    // Avatar preview inside the completion dialog. Tapping it starts photo selection, and showImg
    // or onPictureSelected put the chosen image into it.
    private RoundedImageView head_camera;
    private RadioButton radioButtonMan, radioButtonWomen;
    // Sex filter sent by the right drawer: "1" girl, "2" boy, "3" all. It starts at "1", which
    // matches the girl button checked by default, and initRightLayout sets "2" when the user's own
    // sex is 1.
    private String deSex = "1";

    // Used only for the stored-credential login when the relogin broadcast arrives. The ILoginView
    // callbacks it drives are empty in this class.
    private LoginPresenter mLoginPresenter;
    // Built in onCreate. It carries the download URL from getUpgradeInfo to startDownload.
    private UpdateManager updateManager = null;

    // Puts MainFragment into the content frame, then builds both drawers and, when the user's sex
    // is 0, the completion dialog. commitAllowingStateLoss does not throw if state was already
    // saved. The transaction is only scheduled, so the fragment's views may not exist yet when
    // this method returns.
    private void initViews() {
        mainFragment = new MainFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content_frame_parent, mainFragment);
        transaction.commitAllowingStateLoss();
        // Registers this activity as the fragment's head-image callback; the fragment reaches it
        // through updateImage.
        mainFragment.setUpdateHeadImg(this);
        initLeftLayout();
        initRightLayout();
        // Returns at once unless the session user's sex is 0, so on most launches this shows
        // nothing.
        showComPleteDialog();
    }

    // Needs drawerLayout, which initLeftLayout assigns, so onCreate calls it after initViews.
    private void initEvent() {
        drawerbar = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.app_logo, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        drawerLayout.setDrawerListener(drawerbar);
    }

    // Toggles the left drawer: closes it when open, opens it otherwise. onClick calls this first,
    // and all of its sources sit inside the left drawer, so each tap closes the drawer before the
    // target screen starts.
    public void openLeftLayout() {
        if (drawerLayout.isDrawerOpen(left_menu_layout)) {
            drawerLayout.closeDrawer(left_menu_layout);
        } else {
            drawerLayout.openDrawer(left_menu_layout);
        }
    }

    // Same toggle for the right drawer. It runs on a tap on the drawer background and after the
    // filter broadcast is sent.
    public void openRightLayout() {
        if (drawerLayout.isDrawerOpen(right_menu_layout)) {
            drawerLayout.closeDrawer(right_menu_layout);
        } else {
            drawerLayout.openDrawer(right_menu_layout);
        }
    }

    // Inflates the left drawer, fills it from the session's UserDetail and routes its rows to
    // onClick. The two checkboxes get their own listeners instead of onClick, so tapping them
    // leaves the drawer open.
    public void initLeftLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.setScrimColor(0xe0000000);
        left_menu_layout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
        viewLeft = getLayoutInflater().inflate(R.layout.main_left_layout, null);
        head_image = (RoundedImageView) viewLeft.findViewById(R.id.head_image);
        // An 80dp corner radius converted to pixels for the round avatar.
        head_image.setCornerRadius(DensityUtil.dpToPx(mContext, 80));

        // The icon and nickname reads here assume the session already holds a UserDetail; only the
        // switch setup below checks for null.
        String personUrl = SessionManager.getInstance().getUserDetail().icon;
        Logger.getInstance().info("personUrl : " + personUrl);
        img_vip = (ImageView) viewLeft.findViewById(R.id.img_vip);
        ImageLoader.getInstance().displayImage(personUrl, head_image);
        nickName = (TextView) viewLeft.findViewById(R.id.nickName);
        nickName.setText(SessionManager.getInstance().getUserDetail().nickname);
        mymoney_text = (TextView) viewLeft.findViewById(R.id.mymoney);
        myIncome = (TextView) viewLeft.findViewById(R.id.myIncome);
        mylevel = (TextView) viewLeft.findViewById(R.id.mylevel);
        voice_switch = (CheckBox) viewLeft.findViewById(R.id.voice_switch);
        video_switch = (CheckBox) viewLeft.findViewById(R.id.video_switch);
        UserDetail userDetail = SessionManager.getInstance().getUserDetail();
        // Only a status of exactly "1" unchecks a switch. Any other value leaves the checkbox in
        // the state the layout gives it.
        if (userDetail != null) {
            if ("1".equals(userDetail.vostatus)) {
                voice_switch.setChecked(false);
            }
            if ("1".equals(userDetail.vistatus)) {
                video_switch.setChecked(false);
            }
        }
        head_image.setOnClickListener(this);
        viewLeft.findViewById(R.id.left_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.editor_info).setOnClickListener(this);
        viewLeft.findViewById(R.id.voice_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.video_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.call_record_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.mygold_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.myearn_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.level_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.vip_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.task_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.setting_layout).setOnClickListener(this);
        viewLeft.findViewById(R.id.rule_layout).setOnClickListener(this);

        // Computes the new status from the stored value, not from the checkbox: "0" becomes "1"
        // and anything else becomes "0". For example, vostatus "0" sends "1", and on success the
        // toast reports voice calls turned off. The session copy changes only when the request
        // succeeds.
        voice_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                if (userDetail != null) {
                    String status = "0".equals(userDetail.vostatus) ? "1" : "0";
                    editPersonal(status, "voice");
                }
            }
        });
        // Same toggle for video, based on vistatus. It goes through editPersonal with type
        // "video", which writes the vistatus key.
        video_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                if (userDetail != null) {
                    String status = "0".equals(userDetail.vistatus) ? "1" : "0";
                    editPersonal(status, "video");
                }
            }
        });
        // The inflated content is added into the drawer container only after all listeners are
        // set.
        left_menu_layout.addView(viewLeft);
    }

    // Builds the filter drawer. Sex, call type and ability are held in deSex, callType and
    // abilityId, and the select button broadcasts them to the tab shown in the fragment.
    public void initRightLayout() {
        right_menu_layout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);
        viewRight = getLayoutInflater().inflate(R.layout.main_right_layout, null);
        // A tap on the drawer's background toggles the open right drawer, which closes it.
        viewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openRightLayout();
            }
        });
        rg_sex = (RadioGroup) viewRight.findViewById(R.id.rg_sex);
        choose_girl = (RadioButton) viewRight.findViewById(R.id.choose_girl);
        choose_boy = (RadioButton) viewRight.findViewById(R.id.choose_boy);
        choose_all = (RadioButton) viewRight.findViewById(R.id.choose_all);
        UserDetail userDetail = SessionManager.getInstance().getUserDetail();
        // Users whose own sex is 1 start on the boy filter with deSex "2". The styles are applied
        // by hand because the change listener is attached only after this initial check.
        if (userDetail != null && userDetail.sex == 1) {
            deSex = "2";
            rg_sex.check(R.id.choose_boy);
            choose_girl.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
            choose_girl.setTextColor(Color.parseColor("#9EA2AD"));
            choose_boy.setBackgroundResource(R.drawable.bg_00fbfe);
            choose_boy.setTextColor(Color.parseColor("#1E2030"));
        } else {//默认男
            rg_sex.check(R.id.choose_girl);
        }
        // Each change records the sex code and restyles all three buttons, so no earlier highlight
        // is left behind when the choice moves.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.choose_girl) {
                    deSex = "1";
                    choose_girl.setBackgroundResource(R.drawable.bg_00fbfe);
                    choose_girl.setTextColor(Color.parseColor("#1E2030"));
                    choose_boy.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_boy.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_all.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_all.setTextColor(Color.parseColor("#9EA2AD"));
                } else if (radioButtonId == R.id.choose_boy) {
                    deSex = "2";
                    choose_girl.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_girl.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_boy.setBackgroundResource(R.drawable.bg_00fbfe);
                    choose_boy.setTextColor(Color.parseColor("#1E2030"));
                    choose_all.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_all.setTextColor(Color.parseColor("#9EA2AD"));
                } else if (radioButtonId == R.id.choose_all) {
                    deSex = "3";
                    choose_girl.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_girl.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_boy.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_boy.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_all.setBackgroundResource(R.drawable.bg_00fbfe);
                    choose_all.setTextColor(Color.parseColor("#1E2030"));
                }
            }
        });
        rl_calltype = (RadioGroup) viewRight.findViewById(R.id.rg_call_type);
        choose_voice = (RadioButton) viewRight.findViewById(R.id.choose_voice);
        choose_video = (RadioButton) viewRight.findViewById(R.id.choose_video);
        choose_not_limit = (RadioButton) viewRight.findViewById(R.id.choose_not_limit);
        // Checked before the listener is attached, so no restyle runs and callType stays null
        // until the user picks a button.
        rl_calltype.check(R.id.choose_not_limit);
        rl_calltype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.choose_voice) {
                    callType = "2";
                    choose_voice.setBackgroundResource(R.drawable.bg_00fbfe);
                    choose_voice.setTextColor(Color.parseColor("#1E2030"));
                    choose_video.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_video.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_not_limit.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_not_limit.setTextColor(Color.parseColor("#9EA2AD"));
                } else if (radioButtonId == R.id.choose_video) {
                    callType = "1";
                    choose_voice.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_voice.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_video.setBackgroundResource(R.drawable.bg_00fbfe);
                    choose_video.setTextColor(Color.parseColor("#1E2030"));
                    choose_not_limit.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_not_limit.setTextColor(Color.parseColor("#9EA2AD"));
                } else if (radioButtonId == R.id.choose_not_limit) {
                    callType = "3";
                    choose_voice.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_voice.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_video.setBackgroundResource(R.drawable.bg_border_5a5c6d2);
                    choose_video.setTextColor(Color.parseColor("#9EA2AD"));
                    choose_not_limit.setBackgroundResource(R.drawable.bg_00fbfe);
                    choose_not_limit.setTextColor(Color.parseColor("#1E2030"));
                }
            }
        });
        text_ability = (TextView) viewRight.findViewById(R.id.text_ability);
        // Opens the ability picker limited to one choice. The pick arrives in onActivityResult
        // under REQUEST_CODE_ABILITY.
        viewRight.findViewById(R.id.rl_ability).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChatAbilityActivity.class);
                intent.putExtra("maxCount", 1);
                startActivityForResult(intent, REQUEST_CODE_ABILITY);
            }
        });
        TextView select_btn = (TextView) viewRight.findViewById(R.id.select_btn);
        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sex extra is always a non-null string, because deSex starts at "1" and is
                // only ever set to "1", "2" or "3".
                Intent intent = new Intent();
                intent.putExtra("type", callType);
                intent.putExtra("ability", abilityId);
                intent.putExtra("sex", "" + deSex);
                // The action depends on the fragment's current tab: 0 free, 1 hot, 2 nearby. Any
                // other index sends an intent without an action. A type or ability not picked
                // stays null and is left out of the request.
                if (mainFragment.currentIndex == 0) {
                    intent.setAction("com.quaviro.heihei.ACTION_CHOOSE_FREE");
                } else if (mainFragment.currentIndex == 1) {
                    intent.setAction("com.quaviro.heihei.ACTION_CHOOSE_HOT");
                } else if (mainFragment.currentIndex == 2) {
                    intent.setAction("com.quaviro.heihei.ACTION_CHOOSE_NEARBY");
                }
                // After the broadcast goes out, openRightLayout runs on a drawer that is open, so
                // the filter drawer closes.
                sendBroadcast(intent);
                openRightLayout();
            }
        });
        right_menu_layout.addView(viewRight);
    }

    // 按钮点击效果显示
    @Override
    public void onClick(View v) {
        // The drawer toggle runs before the switch, including for left_layout and ids that match
        // no case.
        openLeftLayout();
        switch (v.getId()) {
            case R.id.voice_layout://语音通话资费设置
                SetCallChargesActivity.startCallChargesActivity(MainActivity.this, "voice");
                break;
            case R.id.video_layout://视频通话资费设置
                SetCallChargesActivity.startCallChargesActivity(MainActivity.this, "video");
                break;
            case R.id.level_layout://等级
                // Assumes the session holds a UserDetail, and passes its id, nickname, icon and
                // level to the level screen.
                UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                LevelActivity.start(mContext, userDetail.userid, userDetail.nickname, userDetail.icon, userDetail.level);
                break;
            case R.id.vip_layout:///会员中心
                VipCenterActivity.startVipCenterActivity(MainActivity.this);
                break;
            case R.id.head_image://个人主页
                PersonInfoActivity.startPersonInfoAct(MainActivity.this, SessionManager.getInstance().getUserId());
                break;
            case R.id.editor_info://编辑资料
                Intent intent = new Intent(MainActivity.this, EditInfoActivity.class);
                // Started for a result so that onActivityResult can reload the avatar and apply
                // the new nickname under REQUEST_CODE_EDIT.
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            case R.id.call_record_layout://通话记录
                CallRecordActivity.startCallRecordActivity(this, 0);
                break;
            case R.id.mygold_layout://我的金币
                MyGoldActivity.startMyGoldActivity(this);
                break;
            case R.id.myearn_layout://我的收益
                DrawMoneyActivity.startDrawMoneyActivity(this);
                break;
            case R.id.task_layout://赚取黑币
                EarnMoneyActivity.start(this);
                break;
            case R.id.setting_layout://设置
                UserSettingActivity.start(this);
                break;
            case R.id.rule_layout://规则公告
                // Opens a peer-to-peer chat with a fixed account id.
                SessionHelper.startP2PSession(this, "heihei2");
                break;
            // left_layout lands here, so tapping the drawer background only closes the drawer.
            default://其他点击效果
                break;
        }
    }

    /**
     * ***************************************** 生命周期 ******************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobclickAgent.setScenarioType(MainActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // UpdateManager receives this activity both as its context and as its OnUpdateListener,
        // which is why downloadOverCall is implemented here.
        updateManager = new UpdateManager(this, this);
        mLoginPresenter = new LoginPresenter(MainActivity.this, this);
        /**
         *  监听网易云信的在其他地方登录情况
         */
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        // Both observers registered here with true are removed with false in onDestroy. They are
        // fields, so the same instances are passed both times.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        PreferenceStore.clearLastModified();
        // Must come before initViews, which uses mContext for pixel conversion and inflating.
        mContext = MainActivity.this;
        loadDialog = new LoadingDialog(mContext);
        initViews();
        // Runs after initViews because the toggle needs drawerLayout from initLeftLayout.
        initEvent();
        // Calls the private no-argument registerReceiver below, not the framework overload.
        registerReceiver();
        // Paired with removal from NetBroadcastReceiver.listeners in onDestroy; results arrive in
        // onNetChange.
        NetBroadcastReceiver.addListener(this);
        requestBasicPermission();
        // Acts on the launch intent's extras and may finish the activity at once.
        onParseIntent();
        // The return value says whether the post-login data sync has already finished. If it has
        // not, a progress dialog is shown, and the observer dismisses it and applies the
        // no-disturb config when sync ends. Either path ends in syncPushNoDisturb.
        boolean syncCompleted = LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void o) {
                syncPushNoDisturb(UserPreferences.getStatusConfig());
                DialogMaker.dismissProgressDialog();
            }
        });
        Logger.getInstance().info("sync completed = " + syncCompleted);
        if (!syncCompleted) {
            DialogMaker.showProgressDialog(MainActivity.this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        } else {
            syncPushNoDisturb(UserPreferences.getStatusConfig());
        }
        //app升级
        LoginInfo2 loginInfo2 = SessionManager.getInstance().getLoginInfo();
        // Update info travels with the stored login response. When present, the upgrade prompt
        // appears each time this activity is created.
        if (loginInfo2 != null) {
            AppUpdateInfo appUpdateInfo = loginInfo2.getUpdate();
            if (appUpdateInfo != null) {
                upgradeApp(appUpdateInfo);
            }
        }
        // Runs last, after the permission request has been issued. The result of that request is
        // not awaited, so a first launch may find no location permission yet.
        InitLocation();
    }

    // Picks GPS, otherwise network, from the enabled providers. With neither, it offers to open
    // this app's settings and returns. Otherwise, when a location permission is granted, it reads
    // the last known fix, reverse-geocodes it and stores the coordinates and address in
    // SessionManager. No updates are requested, so a null last fix leaves the stored location
    // unchanged.
    private void InitLocation() {
        Logger.getInstance().info("定位 ： " + SessionManager.getInstance().getLatitude() + "   " + SessionManager.getInstance().getLongitude());
        //获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers != null && providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers != null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // Text and color arrays for the prompt. Only confirm does anything; cannel is empty,
            // so dismissing the prompt just leaves location off.
            PromptDialogs.showPromptDialog(mContext, 0, new String[]{"开启定位方便搜索附近的人", "", "马上开启"},
                    new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // API 9 and later open this package's app details screen. The other
                            // branch covers API 8 and below through the settings app's
                            // InstalledAppDetails component.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(intent);
                        }

                        @Override
                        public void cannel() {

                        }
                    });
            return;
        }
        // Both branches test the same pair of permissions. The first applies from API 23 and the
        // second on older releases, and each only logs when neither fine nor coarse location is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.getInstance().info("定位 ：没有权限 1");
        } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.getInstance().info("定位 ：没有权限 2");
        } else {
            // Returns the provider's cached fix, which can be null when it has none.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                updateWithNewLocation(location);
                // The coordinates are saved after the geocode attempt, whether or not an address
                // was found.
                SessionManager.getInstance().setLatitude(location.getLatitude());
                SessionManager.getInstance().setLongitude(location.getLongitude());
                Logger.getInstance().info("定位 ： " + location.getLatitude() + "   " + location.getLongitude());
            }
        }
    }

    // Reverse-geocodes the fix into at most one Address and stores its locality, sub-locality and
    // thoroughfare joined by "·". For example, locality A, sub-locality B and street C give
    // "A·B·C". An IOException from the geocoder is only printed, and the stored address stays as
    // it was.
    private void updateWithNewLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            //获取地理编码器对象，用于使用经纬度
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            try {
                //地址在此返回
                List<Address> lstAddress = geocoder.getFromLocation(lat, lng, 1);
                // reverse geocode the coordinates latitude and longitude into
                // address

                if (lstAddress.size() > 0) {
                    //会拿出地址的所有信息，如果想要获取国家信息则调用getCountryName()方法，依次类推
                    Address address = lstAddress.get(0);
                    Logger.getInstance().info("定位 ： " + address.getAdminArea() + "  " + address.getLocality() + "   " + address.getSubLocality() + "  " + address.getThoroughfare());
                    SessionManager.getInstance().setAddress(address.getLocality() + "·" + address.getSubLocality() + "·" + address.getThoroughfare());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.getInstance().info("-----------------MainActivity- onStop()");
    }

    // Refreshes the left drawer from the session every time the screen comes back, so edits made
    // on other screens show up here.
    @Override
    protected void onResume() {
        super.onResume();
        UserDetail userDetail = SessionManager.getInstance().getUserDetail();
        if (userDetail != null) {
            // isvip 1 shows the VIP badge and recolors the nickname.
            if (userDetail.isvip == 1) {
                img_vip.setVisibility(View.VISIBLE);
                nickName.setTextColor(Color.parseColor("#FF1B64"));
            }
            // money is a numeric string, and "#.00" always prints two decimals; for example "12.5"
            // becomes "12.50". The value "0" would print ".00", which the check just below
            // replaces with "0".
            double money = Double.parseDouble(userDetail.money);// 两位有效数字
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String moneyText = decimalFormat.format(money);
            mymoney_text.setText(moneyText);
            if ("0".equals(userDetail.money)) {
                mymoney_text.setText("0");
            }
            myIncome.setText(userDetail.income + "");
            // Shown as "V" followed by the level, for example level 3 gives "V3".
            mylevel.setText("V" + userDetail.level);
            ImageLoader.getInstance().displayImage(userDetail.icon, head_image);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // ILoginView callback. It moves the whole task to the background instead of finishing the
    // activity.
    @Override
    public void back() {
        moveTaskToBack(true);
    }

    // Launches this screen from any context with a plain explicit intent.
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    // Left empty, like the other ILoginView callbacks below, so the relogin started from the
    // receiver shows no progress or error here.
    @Override
    public void loginError(String errorMsg) {

    }

    @Override
    public void showLoadDialog() {

    }

    @Override
    public void dismissLoadDialog() {

    }

    // Shows the update message with two buttons. When the info has no URL, the positive button
    // opens this package's store page; otherwise getUpgradeInfo passes the URL to UpdateManager.
    private void upgradeApp(final AppUpdateInfo updateBean) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(updateBean.getMessage());
        builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (updateBean.getUrl() == null || "".equals(updateBean.getUrl())) {
                    try {
                        String mPackageName = "com.quaviro.heihei";
                        if (TextUtils.isEmpty(mPackageName)) {
                            return;
                        }
                        Uri uri = Uri.parse("market://details?id=" + mPackageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (!TextUtils.isEmpty("")) {
                            intent.setPackage("");
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The message and version go on to UpdateManager's own dialog, so the user
                    // confirms a second time before the download starts.
                    getUpgradeInfo(updateBean.getUrl(), updateBean.getMessage(), updateBean.getVersion());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog showmsg = builder.create();
                showmsg.dismiss();
            }
        });
        // The dialog has no cancelable setting, so back and outside taps keep the default
        // behavior.
        AlertDialog showmsg = builder.create();
        showmsg.show();
    }

    /**
     * 创建检查更新对话框
     */
    public void getUpgradeInfo(final String url, final String msg, final String version) {
        // Sets the download URL first, then lets UpdateManager show its dialog with the message as
        // the only item. Only the upgrade_now choice starts the download, and any exception here
        // is printed and the update skipped.
        try {
            updateManager.setUpdateUrl(url);
            List<String> items = new ArrayList<String>();
            items.add(msg);
            updateManager.checkUpdate(mContext, version, items, new PromptDialogs.LevelSelectListener() {
                @Override
                public void confirm(int id) {
                    if (id == R.id.upgrade_now) {
                        updateManager.startDownload();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadOverCall() {
        // UpdateManager's callback at the end of a download; here it only logs.
        Logger.getInstance().info("EXTRA_APP_QUIT  downloadOverCall");
    }

    // This must stay a final field with a literal initializer. It is used as a switch case label
    // in onActivityResult, and a case label needs a compile-time constant. Its value 2 must also
    // differ from GALLERY_REQUEST_CODE (0), CAMERA_REQUEST_CODE (1), REQUEST_CODE_ABILITY (1001)
    // and the crop code 69.
    private final int REQUEST_CODE_EDIT = 2;

    /**
     * ***************************************** 基本权限管理 ******************************************
     */
    private void requestBasicPermission() {
        // Logs the current grant state, then asks for every entry of BASIC_PERMISSIONS under code
        // 100. BASIC_PERMISSIONS is declared lower in the class, but as an instance field it is
        // set during construction, before onCreate calls this.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(MainActivity.this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    // The annotation needs the request code as a compile-time constant. MPermission reaches this
    // method once onRequestPermissionsResult passes code 100 to it.
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
        Logger.getInstance().info("MainFragmentActivity-------授权成功");
    }

    // Denial and never-ask-again share this handler. It only logs, so the screen keeps running
    // without the refused permissions.
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
        Logger.getInstance().info("MainFragmentActivity-------未全部授权，部分功能可能无法正常运行！");
    }

    /**
     * 基本权限管理
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public void onNetChange() {
        // Network change callback from NetBroadcastReceiver, registered in onCreate; it only
        // defers to the parent class.
        super.onNetChange();
    }

    // Built once by registerReceiver and unregistered in onDestroy when non-null.
    private BroadcastReceiver receiver;

    private void registerReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                // Extra key and values carried by ACTION_CLOSE_SYSTEM_DIALOGS that tell a Home
                // press apart from a long press.
                String SYSTEM_REASON = "reason";
                String SYSTEM_HOME_KEY = "homekey";//home key
                String SYSTEM_HOME_KEY_LONG = "recentapps";//long press home key

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals("cn.ddhl.cust.ACTION_MAIN_TAB_SWITCH")) {
                        // Starts this activity again with the broadcast's tab number as "tab_num",
                        // 0 when the extra is missing.
                        int tabNum = intent.getIntExtra("KEY_MAIN_TAB_SWITCH_NUM", 0);

                        Intent intent1 = new Intent(MainActivity.this, MainActivity.class);
                        intent1.putExtra("tab_num", tabNum);
                        startActivity(intent1);
                    } else if (action.equals("com.quaviro.heihei.ACTION_UNREAD_NUMBER")) {
                        // The count goes both to the fragment's red dot and to the launcher badge;
                        // a missing extra counts as 0.
                        int unReadNum = intent.getIntExtra("unreadnumber", 0);
                        Logger.getInstance().info("红点显示 unReadNum：" + unReadNum);
                        mainFragment.setUnreadnum(unReadNum);
                        Logger.getInstance().info("notificationMsg rev miPushMessage badgeCount " + unReadNum);
                        BadgeUtils.setBadgeCount(MainActivity.this, unReadNum);
                    } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {//监听系统栏目home键
                        //表示按了home键～～～～
                        String reason = intent.getStringExtra(SYSTEM_REASON);
                        // A Home press sets the shared SessionManager.downTimeFlag. The long-press
                        // branch is empty.
                        if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                            SessionManager.downTimeFlag = true;
                        } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {//表示长按home键
                        }
                    } else if (action.equals("com.quaviro.heihei.relogin")) {
                        // Logs in again with stored credentials, preferring the session UserDetail
                        // and falling back to the saved LoginInfo2. When neither exists, nothing
                        // happens.
                        UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                        if (userDetail != null) {
                            mLoginPresenter.goLogin(userDetail.account, userDetail.password, false);
                        } else {
                            LoginInfo2 loginInfo2 = SessionManager.getInstance().getLoginInfo();
                            if (loginInfo2 != null) {
                                mLoginPresenter.goLogin(loginInfo2.getAccount(), loginInfo2.getPassword(), false);
                            }
                        }
                    } else if (action.equals("com.quaviro.heihei.mian.randomgif")) {
                        // Hides the fragment's random element when this action arrives.
                        mainFragment.goneRandom();
                    }
                }
            };
        }
        // Five actions in all: the system dialog-close broadcast and four app-defined ones, each
        // handled by its own branch above.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("cn.ddhl.cust.ACTION_MAIN_TAB_SWITCH");
        filter.addAction("com.quaviro.heihei.ACTION_UNREAD_NUMBER");
        filter.addAction("com.quaviro.heihei.mian.randomgif");
        filter.addAction("com.quaviro.heihei.relogin");
        // From API 33 the receiver must be registered with an export flag. RECEIVER_NOT_EXPORTED
        // means the app-defined actions below only arrive when this app sends
        // them. The receiver object is built once and registered only from onCreate, matching the
        // single unregister in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    @Override
    public void loginFirst() {

    }

    @Override
    public void loginSuccess() {

    }

    // Undoes what onCreate registered: the receiver, the network listener and both IM observers.
    // It then clears the ImageLoader2 cache and tells analytics the process is ending.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        NetBroadcastReceiver.listeners.remove(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        ImageLoader2.getInstance().clearCache();
        MobclickAgent.onKillProcess(this);
    }

    // When the IM SDK reports a status it will not log in from on its own, this logs out, stops
    // any call sound, closes every activity through DensityUtil.exitApp and finishes this one.
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                LogoutHelper.logout();
                AVChatSoundPlayer.instance().stop();
                Logger.getInstance().info("EXTRA_APP_QUIT  userStatusObserver");
                DensityUtil.exitApp(MainActivity.this);//全部退出
                finish();
            }
        }
    };

    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Empty or null batches are ignored.
            if (messages != null && !messages.isEmpty()) {
                // Each non-empty batch posts MSG_NEW_MESSAGE to the fragment after 1000 ms. The count
                // is not passed, and batches arriving close together each post their own message.
                mainFragment.mHandler.sendEmptyMessageDelayed(MainFragment.MSG_NEW_MESSAGE, 1000);
                Logger.getInstance().info("消息 incomingMessageObserver  size： " + messages.size());
            }
        }
    };

    //sync completed
    private void syncPushNoDisturb(StatusBarNotificationConfig config) {
        // Copies the local no-disturb window to the push service only when no config is stored
        // there yet and the local toggle is on. An existing push config is never overwritten.
        if (!NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist()) {
            if (config.downTimeToggle) {
                NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(config.downTimeToggle, config.downTimeBegin, config.downTimeEnd);
            }
        }
    }

    private void onParseIntent() {
        // Checks the launch extras in a fixed order and acts only on the first one present. A
        // notification message opens its peer chat, EXTRA_APP_QUIT logs out and exits, an AV chat
        // flag reopens the call screen while a call is active, and EXTRA_JUMP_P2P opens the chat
        // for the account in the nested data intent.
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            if (getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") instanceof IMMessage) {
                IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                // Only P2P sessions open a chat; all other session types are ignored.
                switch (message.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(this, message.getSessionId());
                        break;
                    default:
                        break;
                }
            }
        } else if (intent.hasExtra(EXTRA_APP_QUIT)) {
            Logger.getInstance().info("EXTRA_APP_QUIT  onParseIntent");
            LogoutHelper.logout();
            DensityUtil.exitApp(this);//全部退出
            finish();
        } else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
            if (AVChatProfile.getInstance().isAVChatting()) {
                Intent live = new Intent();
                live.setClass(this, AVChatActivity.class);
                startActivity(live);
            }
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // Expects "data" to be a nested Intent carrying an "account" string. An empty account
            // opens nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startP2PSession(this, account);
            }
        }
    }

    // Request codes handled directly in onRequestPermissionsResult: a read grant starts the
    // gallery picker and a write grant starts the camera.
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    // Null until the first avatar tap. Once showPromptDialog creates it, later taps skip the
    // explanation and go straight to the camera-or-gallery choice.
    private Dialog promptDialog;
    private String filepath;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read for the two storage codes, since each of those
        // requests covers one permission.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            default:
                // Every other code, including 100, goes to MPermission, which calls the matching
                // annotated granted or denied method.
                MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    // Needs camera permission and shows a toast without it. From API 24 the inherited TakePhoto
    // flow is used and its result comes back in takeSuccess. Earlier releases capture into
    // mTempPhotoPath and come back through CAMERA_REQUEST_CODE to the crop screen. Exceptions
    // while starting either path are dropped.
    private void takePhoto() {
        if (!checkCameraPermission()) {
            ToastUtils.show(MainActivity.this, "摄像头权限未打开，请打开后再试");
            return;
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    onCamerClick(getTakePhoto(), true);
                } else {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                }
            } catch (final Exception e) {
            }
        }
    }

    // ACTION_PICK over external images. The chosen item's content URI arrives under
    // GALLERY_REQUEST_CODE and is sent to the crop screen; a start failure is dropped.
    private void pickFromGallery() {
        try {
            final Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
        } catch (final Exception e) {
        }
    }

    private boolean checkCameraPermission() {
        // Checks CAMERA for this process's own pid and uid; the boolean decides whether takePhoto
        // goes ahead.
        int status = checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid());
        return status == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.getInstance().info("onActivityResult : " + requestCode + "  : " + resultCode);
        // Only RESULT_OK and a failed crop are handled, so a cancelled picker, crop or edit screen
        // changes nothing here. The ability, gallery and edit cases expect a non-null data Intent.
        if (requestCode == com.kevin.crop.UCrop.REQUEST_CROP && resultCode == com.kevin.crop.UCrop.RESULT_ERROR) { // crop error
            handleCropError(data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ABILITY:
                    // The ability picker returns both the id sent with the filter and the text
                    // shown in the drawer.
                    abilityId = data.getStringExtra("abilityId");
                    abilityText = data.getStringExtra("abilityText");
                    text_ability.setText(abilityText);
                    break;
                case GALLERY_REQUEST_CODE:
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera output is read back from the same temp path that the capture
                    // intent was given.
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    break;
                case REQUEST_CODE_EDIT:
                    // The icon is reread from the session, so it depends on EditInfoActivity
                    // having updated it there. The nickname comes from the result extra and is
                    // applied only when non-empty.
                    String personUrl = SessionManager.getInstance().getUserDetail().icon;
                    ImageLoader.getInstance().displayImage(personUrl, head_image);
                    String nickname = data.getStringExtra("nick_name");
                    if (!StringUtils.isEmpty(nickname)) {
                        nickName.setText(nickname);
                    }
                    break;

                // crop result
                case com.kevin.crop.UCrop.REQUEST_CROP:
                    // A successful crop goes on to preview and path capture in handleCropResult.
                    handleCropResult(data);
                    break;
            }
        }
        // super runs for every request code, after this switch, so the parent class also sees each
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startCropActivity(Uri uri) {
        // Square crop, at most 512 by 512, written to mDestinationUri and shown in CropActivity.
        // The result comes back under UCrop.REQUEST_CROP.
        com.kevin.crop.UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(this);
    }

    // Deletes the camera temp file first, then loads the crop as a bitmap for the preview. If
    // loading fails, bitmap stays null and onPictureSelected still records the path. With no
    // output URI, only a toast is shown and filepath is unchanged.
    public void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        final Uri resultUri = com.kevin.crop.UCrop.getOutput(result);
        if (null != resultUri) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    // Also deletes the temp file, then shows the crop error's message, or a generic toast when the
    // result carries no error.
    public void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = com.kevin.crop.UCrop.getError(result);
        if (cropError != null) {
            Logger.getInstance().error("handleCropError: " + cropError);
            ToastUtils.show(mContext, cropError.getMessage());
        } else {
            ToastUtils.show(mContext, "无法剪切选择图片");
        }
    }

    // Removes only a regular file; a missing path or a directory is left alone. It needs
    // mTempPhotoPath to be set, which happens in showComPleteDialog.
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    @Override
    public void takeCancel() {
        // Cancel and failure from the TakePhoto flow are left to the parent, so filepath keeps any
        // earlier choice.
        super.takeCancel();

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // A successful API 24+ capture skips the crop screen and goes straight to the preview
        // through showImg.
        showImg(result.getImages());

    }

    private void showImg(ArrayList<TImage> images) {
        filepath = "file://" + images.get(0).getCompressPath();
        Glide.with(this).load(new File(images.get(0).getCompressPath())).into(head_camera);
    }

    public void onPictureSelected(@NonNull Uri uri, Bitmap bitmap) {
        head_camera.setImageBitmap(bitmap);
        String path = uri.getEncodedPath();
        filepath = Uri.decode(path);
        filepath = "file://" + filepath;
        Logger.getInstance().info("图片剪切返回 : " + path);
        Logger.getInstance().info("图片已经保存到 : " + filepath);
    }

    // Sex chosen in the completion dialog: "2" for the man button and "1" for the woman button. It
    // stays empty until one is picked, which blocks the upload.
    private String sex = "";

    // Shows the progress dialog, reads the image at filePath, writes it as a timestamped JPEG
    // under the app dir's bg_image folder, then uploads it with sex and nickname. On success it
    // closes both dialogs, asks the fragment's presenter to reload this user's info and deletes
    // the JPEG. Server and network failures only close the progress dialog and show a toast.
    public void sendPersonalHeader(String filePath, String sex, String nickname) {
        try {
            // A progress dialog that is already showing is dismissed first, so the new label is
            // applied before it is shown again.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog.setLabel("正在上传...");
            loadDialog.show();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(filePath));
            String path = StorageUtil2.getAppDir() + "/bg_image/";
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Named after the current time in milliseconds, so repeated uploads do not overwrite
            // each other's file.
            String fileName = System.currentTimeMillis() + ".jpg";
            final File file = new File(destDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // Re-encodes at JPEG quality 100, whatever format the picked image had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Map<String, String> params = new HashMap<String, String>();
            params.put("pic", file.getAbsolutePath());
            params.put("sex", sex);
            params.put("nickname", nickname);
            // The image goes as a file path in "pic", with sex and nickname as further fields, to
            // the same update URL that editPersonal posts to.
            HttpHandler.getInstance().uploadFile(null, ApiUrls.updateUserUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String response, String status) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    if (outDialog != null && outDialog.isShowing()) {
                        outDialog.dismiss();
                    }
                    // getUserDetail
                    mainFragment.infoPresenter.getOtherPersonInfo(SessionManager.getInstance().getUserId(), "userinfo");
                    ToastUtils.show(mContext, "完善个人资料成功");
                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    Logger.getInstance().info("errorCode : " + errCode + "  errorMsg : " + errMsg);
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    ToastUtils.show(mContext, errMsg);
                }

                @Override
                public void onError(Exception e) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    // Any pending toast is cancelled so the failure message shows at once.
                    ToastUtils.cancel();
                    ToastUtils.show(mContext, "完善个人资料失败");
                }
            });
        } catch (Exception ex) {
            // Covers failures before the request is sent, such as decoding the image or writing
            // the JPEG.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            ToastUtils.cancel();
            ToastUtils.show(mContext, "完善个人资料失败");
            ex.printStackTrace();
        }
    }

    // Builds and shows the non-cancelable profile completion dialog when the session user's sex is
    // 0. It also sets the crop target and camera temp path that the photo flow needs. OK checks
    // photo, nickname and sex in that order before uploading.
    public void showComPleteDialog() {
        if (isFinishing()) {
            return;
        }
        // Only sex 0 continues. For any other value, mDestinationUri, mTempPhotoPath and
        // head_camera stay unset.
        int userSex = SessionManager.getInstance().getUserDetail().sex;
        if (userSex != 0) {
            return;
        }
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        // Camera temp file at the external storage root, shared by takePhoto, onActivityResult and
        // deleteTempPhotoFile.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        outDialog = new Dialog(mContext, R.style.dialog);
        View complete = LayoutInflater.from(mContext).inflate(R.layout.dialog_complete_info, null);
        outDialog.setContentView(complete);
        head_camera = (RoundedImageView) complete.findViewById(R.id.head_camera);
        head_camera.setCornerRadius(DensityUtil.dpToPx(mContext, 60));
        head_camera.setScaleType(ImageView.ScaleType.FIT_XY);
        // The first tap shows the explanation prompt, whose OK opens the photo chooser. Later taps
        // open the chooser directly, because promptDialog is then non-null.
        head_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptDialog == null) {
                    showPromptDialog(mContext);
                } else {
                    PopupDialogs.showPhotoDialog(mContext, new PopupDialogs.PhotoSelectListener() {
                        @Override
                        public void confirm(String index) {
                            // The chooser returns the label of the tapped item. A match with the
                            // take-picture string starts the camera, and every other label opens
                            // the gallery.
                            if (index.equals(getResources().getString(R.string.take_pictuire))) {
                                takePhoto();
                            } else {
                                pickFromGallery();
                            }
                        }
                    });
                }
            }
        });
        RadioGroup radioGroup = (RadioGroup) complete.findViewById(R.id.sex_check);
        radioButtonMan = (RadioButton) complete.findViewById(R.id.radioButtonMan);
        radioButtonWomen = (RadioButton) complete.findViewById(R.id.radioButtonWomen);
        // Records the sex code and dims the other button's text, so the label of the current
        // choice stands out.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.radioButtonMan) {
                    sex = "2";
                    radioButtonMan.setTextColor(Color.parseColor("#1E2030"));
                    radioButtonWomen.setTextColor(Color.parseColor("#EEEEEE"));
                } else if (radioButtonId == R.id.radioButtonWomen) {
                    sex = "1";
                    radioButtonMan.setTextColor(Color.parseColor("#EEEEEE"));
                    radioButtonWomen.setTextColor(Color.parseColor("#1E2030"));
                }
            }
        });
        final EditText editText = (EditText) complete.findViewById(R.id.nickName);
        TextView btn_ok = (TextView) complete.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: photo, non-empty nickname,
                // length, sex.
                String name = editText.getText().toString().trim();
                if (filepath == null || "".equals(filepath)) {
                    ToastUtils.show(mContext, "请拍摄头像！");
                } else if (name == null || "".equals(name)) {
                    ToastUtils.show(mContext, "请输入昵称！");
                } else if (name.length() > 16 || name.length() < 2) {
                    ToastUtils.show(mContext, "昵称不符合规范！");
                } else if (sex == null || "".equals(sex)) {
                    ToastUtils.show(mContext, "请选择性别！");
                } else {//上传头像
                    sendPersonalHeader(filepath, sex, name);
                }
            }
        });
        ImageView cannleLogin = (ImageView) complete.findViewById(R.id.btn_cannel);
        cannleLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards the dialog. It is built again only when a later onCreate finds
                // sex still 0.
                outDialog.cancel();
            }
        });
        // With both flags off, neither an outside tap nor back closes the dialog; only the close
        // button or a successful upload does.
        outDialog.setCanceledOnTouchOutside(false);
        outDialog.setCancelable(false);
        outDialog.show();
    }

    // The context must be an Activity, since it is cast to check isFinishing. The new dialog is
    // kept in promptDialog, which marks the explanation as already shown.
    public void showPromptDialog(final Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        promptDialog = new Dialog(context, R.style.dialog);
        View reportView = LayoutInflater.from(context).inflate(R.layout.dialog_complete_prompt, null);
        promptDialog.setContentView(reportView);
        TextView btn_ok = (TextView) reportView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Opens the photo chooser, then cancels the prompt, so the prompt is gone by the
                // time a choice is made.
                PopupDialogs.showPhotoDialog(mContext, new PopupDialogs.PhotoSelectListener() {
                    @Override
                    public void confirm(String index) {
                        if (index.equals(getResources().getString(R.string.take_pictuire))) {
                            takePhoto();
                        } else {
                            pickFromGallery();
                        }
                    }
                });
                promptDialog.cancel();
            }
        });
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.setCancelable(false);
        promptDialog.show();
    }

    //修改个人信息的接口
    public void editPersonal(final String data, final String type) {
        // Posts one status field to the user update URL. On success it writes the new value to the
        // session UserDetail, to the local UserDetail and UserInfo rows, and shows a toast.
        // Failures show the server message or nothing, and JSON errors are printed.
        try {
            JSONObject obj = new JSONObject();
            // Any type other than "voice" or "video" posts an empty object.
            if ("voice".equals(type)) {
                obj.put("vostatus", data);
            } else if ("video".equals(type)) {
                obj.put("vistatus", data);
            }
            Logger.getInstance().info("editPersonal  obj : " + obj.toString());

            HttpHandler.getInstance().postWithObject(ApiUrls.updateUserUrl, obj, new HttpCallback() {
                @Override
                public void onSuccess(String response, String status) {
                    Logger.getInstance().info("editPersonal : onSuccess");
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", SessionManager.getInstance().getUserId());
                    // Reads this user's row from the local UserInfo table so it stays in step with
                    // the session copy.
                    UserInfo userInfo = UserInfoManager.getInstance().queryFirst(params);
                    UserDetail detail = SessionManager.getInstance().getUserDetail();
                    if ("voice".equals(type)) {
                        if (detail != null) {
                            detail.vostatus = data;
                            UserDetailManager.getInstance().insert(detail);
                        }
                        if (userInfo != null) {
                            userInfo.vostatus = data;
                            UserInfoManager.getInstance().insertOrReplace(userInfo);
                        }
                        // "0" means enabled, so the toast reports the call type as turned on; any
                        // other value reports it as turned off.
                        if (data.equals("0")) {
                            ToastUtils.show(mContext, "语音通话已开启");
                        } else {
                            ToastUtils.show(mContext, "语音通话已关闭");
                        }
                    } else if ("video".equals(type)) {
                        if (detail != null) {
                            detail.vistatus = data;
                            UserDetailManager.getInstance().insert(detail);
                        }
                        if (userInfo != null) {
                            userInfo.vistatus = data;
                            UserInfoManager.getInstance().insertOrReplace(userInfo);
                        }
                        if (data.equals("0")) {
                            ToastUtils.show(mContext, "视频通话已开启");
                        } else {
                            ToastUtils.show(mContext, "视频通话已关闭");
                        }
                    }
                    // Stores the detail back into the session, even when it was null.
                    SessionManager.getInstance().setUserDetail(detail);
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    Logger.getInstance().info("editPersonal  onException  errorCode:" + errCode + " errorMsg:" + errMsg);
                    ToastUtils.show(mContext, errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set in InitLocation. locationProvider stays null when neither GPS nor network is enabled,
    // and the method returns before using it.
    private LocationManager locationManager;
    private String locationProvider;

    @Override
    public void updateImage() {
        // MainFragment's UpdateHeadImg callback. It reloads the left drawer avatar from the
        // session's current icon and assumes a UserDetail is present.
        String personUrl = SessionManager.getInstance().getUserDetail().icon;
        Logger.getInstance().info("personUrl : " + personUrl);
        ImageLoader.getInstance().displayImage(personUrl, head_image);
    }

}
