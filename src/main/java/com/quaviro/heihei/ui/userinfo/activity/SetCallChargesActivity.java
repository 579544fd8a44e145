/*
 * Lets the user set per-minute charges for voice or video calls and the minimum caller level, with
 * the intent's "type" extra choosing which one the screen shows. Labels come from the session's
 * cached UserDetail. loginSuccess, which onResume also calls, sets the highest rate the rate
 * dialog will offer from the user's auth and VIP status. RateDialog and UserLevelDialog get
 * mHandler, and any message on it re-reads the session detail and refreshes the labels.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.UserLevelDialog;
import com.quaviro.heihei.wdiget.dialog.RateDialog;
import com.netease.nim.uikit.common.activity.UI;

/**
 * 设置呼叫收费
 */
public class SetCallChargesActivity extends UI implements View.OnClickListener, IUserInfoView {

    private ImageView back_btn;
    private TextView text_voice, text_video, text_level;
    private RelativeLayout voice_layout,video_layout,level_layout,auth_layout,vip_layout;
    private InfoPresenter presenter;
    private UserDetail userDetail;
    private Context mContext;
    private String type;

    /**
     * Highest rate offered by RateDialog: 40 by default, 50 for a verified user and 100 for a VIP.
     * loginSuccess only raises these values and never resets them to 40.
     */
    private int voiceMoney = 40;
    private int videoMoney = 40;

    //传type(语音/视频)过来
    public static void startCallChargesActivity(Context context,String type) {
        // The extra should be "voice" or "video". Any other value leaves both rate rows hidden and
        // the level label unset.
        context.startActivity(new Intent(context, SetCallChargesActivity.class).putExtra("type",type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_charges);
        presenter = new InfoPresenter(this, this);
        userDetail = SessionManager.getInstance().getUserDetail();
        type = getIntent().getStringExtra("type");
        mContext = this;
        initView();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        text_voice = (TextView) findViewById(R.id.text_voice);
        text_video = (TextView) findViewById(R.id.text_video);
        text_level = (TextView) findViewById(R.id.text_level);
        voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
        video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        level_layout = (RelativeLayout) findViewById(R.id.level_layout);
        auth_layout = (RelativeLayout) findViewById(R.id.auth_layout);
        vip_layout = (RelativeLayout) findViewById(R.id.vip_layout);
        voice_layout.setOnClickListener(this);
        video_layout.setOnClickListener(this);
        level_layout.setOnClickListener(this);
        auth_layout.setOnClickListener(this);
        vip_layout.setOnClickListener(this);
        // Both rows are hidden first, so only the row matching the type becomes visible below.
        voice_layout.setVisibility(View.GONE);
        video_layout.setVisibility(View.GONE);
        if ("voice".equals(type)) {
            voice_layout.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.GONE);
            // Level "0" means no restriction. Otherwise, for example, volevel "3" is shown as
            // "LV3及以上用户".
            if ("0".equals(userDetail.volevel)) {
                text_level.setText("所有用户");
            } else {
                text_level.setText("LV" + userDetail.volevel + "及以上用户");
            }
        } else if ("video".equals(type)) {
            voice_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.VISIBLE);
            if ("0".equals(userDetail.vilevel)) {
                text_level.setText("所有用户");
            } else {
                text_level.setText("LV" + userDetail.vilevel + "及以上用户");
            }
        }
        // Requests the current user's own info with the "all" scope.
        presenter.getOtherPersonInfo(SessionManager.getInstance().getUserId(),"all");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs loginSuccess with null on every resume, so rate caps, entry rows and labels follow
        // the session detail after returning from the verification or VIP screens. loginSuccess
        // never reads its argument.
        loginSuccess(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.voice_layout:
                // The dialog gets the cap for this call kind and reports changes back through
                // mHandler.
                RateDialog audioDialog = new RateDialog(this, mHandler, userDetail, "voice", voiceMoney);
                audioDialog.show();
                break;
            case R.id.video_layout:
                RateDialog videoDialog = new RateDialog(this, mHandler, userDetail, "video", videoMoney);
                videoDialog.show();
                break;
            case R.id.level_layout:
                if ("voice".equals(type)) {
                    // The level dialog edits the same call kind the screen was opened for. With an
                    // unknown type, tapping the row does nothing.
                    UserLevelDialog userLevelDialog = new UserLevelDialog(this,"voice",mHandler,userDetail);
                    userLevelDialog.show();
                } else if ("video".equals(type)) {
                    UserLevelDialog userLevelDialog = new UserLevelDialog(this,"video",mHandler,userDetail);
                    userLevelDialog.show();
                }
                break;
            case R.id.auth_layout:
                startActivity(new Intent(this, RealAuthActivity.class));
                break;
            case R.id.vip_layout:
                VipCenterActivity.startVipCenterActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores the message contents and re-reads UserDetail from SessionManager, so the dialogs
     * must store their changes in the session before sending a message. A rate of "0" shows as
     * "免费", and for example "30" shows as "30金币/分钟".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            userDetail = SessionManager.getInstance().getUserDetail();
            if (userDetail != null) {
                if (userDetail.vorates != null) {
                    text_voice.setText("0".equals(userDetail.vorates) ? "免费" : (userDetail.vorates + "金币/分钟"));
                }
                if (userDetail.virates != null) {
                    text_video.setText("0".equals(userDetail.virates) ? "免费" : (userDetail.virates + "金币/分钟"));
                }

                if ("voice".equals(type)) {
                    if ("0".equals(userDetail.volevel)) {
                        text_level.setText("所有用户");
                    } else {
                        text_level.setText("LV" + userDetail.volevel + "及以上用户");
                    }
                } else if ("video".equals(type)) {
                    if ("0".equals(userDetail.vilevel)) {
                        text_level.setText("所有用户");
                    } else {
                        text_level.setText("LV" + userDetail.vilevel + "及以上用户");
                    }
                }
            }
        }
    };

    /**
     * Closes the screen when the presenter calls left.
     */
    @Override
    public void left() {
        finish();
    }

    @Override
    public void loginError(String msg) {

    }

    @Override
    public void loginSuccess(UserInfoBean userInfoBean) {
        userDetail = SessionManager.getInstance().getUserDetail();

        //是认证用户的时候，设置呼叫收费时50/分钟，隐藏认证入口
        if ("1".equals(userDetail.isauth)) {
            Logger.getInstance().log("voicecalltime  isauth: " + userDetail.isauth);
            auth_layout.setVisibility(View.GONE);
            voiceMoney = 50;
            videoMoney = 50;
        }
        //是VIP用户的时候，设置呼叫收费时100/分钟，隐藏VIP入口
        if (userDetail.isvip != 0) {
            Logger.getInstance().log("voicecalltime  isvip: " + userDetail.isvip);
            vip_layout.setVisibility(View.GONE);
            voiceMoney = 100;
            videoMoney = 100;
        }
        // An isauth of "2" also hides the verification entry but leaves the cap unchanged.
        if ("1".equals(userDetail.isauth) || "2".equals(userDetail.isauth)) {
            auth_layout.setVisibility(View.GONE);
        }

        // A null rate leaves the label as it was in the layout.
        if (userDetail.vorates != null) {
            text_voice.setText("0".equals(userDetail.vorates) ? "免费" : (userDetail.vorates + "金币/分钟"));
        }
        if (userDetail.virates != null) {
            text_video.setText("0".equals(userDetail.virates) ? "免费" : (userDetail.virates + "金币/分钟"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
