/*
 * Lets a VIP user switch two privacy flags of the session's UserDetail: hidetop, shown by
 * hide_ranking, and hideshow, shown by hide_show, where "0" means off and any other value on. Each
 * tap flips the flag on userDetail, sets the box to match and sends both flags to the server in
 * editPersonal. A success keeps the sent values as the saved copy and stores userDetail through
 * UserDetailManager and SessionManager. An exception or error calls undoPersonal to restore the
 * saved flags and boxes. A user whose isvip is not 1 gets the box forced off and a prompt to open
 * membership.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.netease.nim.uikit.common.activity.UI;

import org.json.JSONObject;

public class PersonalPrivateActivity extends UI {
    private ImageView back_btn;
    private CheckBox hide_location, hide_ranking, hide_show;
    private Context mContext;
    private UserDetail userDetail;
    // The flags as the server last saved them, put back when a change is not saved.
    private String savedHidetop, savedHideshow;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalPrivateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_private);
        mContext = this;
        userDetail = SessionManager.getInstance().getUserDetail();
        // The starting flags become the saved copy that undoPersonal restores.
        savedHidetop = userDetail.hidetop;
        savedHideshow = userDetail.hideshow;
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hide_location = (CheckBox) findViewById(R.id.hide_location);
        hide_ranking = (CheckBox) findViewById(R.id.hide_ranking);
        hide_show = (CheckBox) findViewById(R.id.hide_show);
        hide_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any isvip other than 1 blocks the change; the click has already toggled the box,
                // so it is forced off whatever the flag holds.
                if (userDetail.isvip != 1) {
                    hide_ranking.setChecked(false);
                    showOpenVip();
                } else {
                    // The flip follows the flag, not the box: "0" becomes "1" and the box is
                    // checked, while any other value, null included, becomes "0" and the box is
                    // cleared.
                    if ("0".equals(userDetail.hidetop)) {
                        hide_ranking.setChecked(true);
                        userDetail.hidetop = "1";
                    } else {
                        hide_ranking.setChecked(false);
                        userDetail.hidetop = "0";
                    }
                    // userDetail is changed before the request. If the request fails, both it and
                    // the box are put back.
                    editPersonal();
                }
            }
        });
        hide_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userDetail.isvip != 1) {
                    hide_show.setChecked(false);
                    showOpenVip();
                } else {
                    if ("0".equals(userDetail.hideshow)) {
                        hide_show.setChecked(true);
                        userDetail.hideshow = "1";
                    } else {
                        hide_show.setChecked(false);
                        userDetail.hideshow = "0";
                    }
                    editPersonal();
                }
            }
        });
        // Only "0" shows unchecked, so null or any other value starts the box checked.
        if ("0".equals(userDetail.hidetop)) {
            hide_ranking.setChecked(false);
        } else {
            hide_ranking.setChecked(true);
        }
        if ("0".equals(userDetail.hideshow)) {
            hide_show.setChecked(false);
        } else {
            hide_show.setChecked(true);
        }
    }

    /**
     * Confirming the dialog opens VipCenterActivity; cancelling does nothing.
     */
    private void showOpenVip() {
        PromptDialogs.showPromptDialog(this, 0, new String[]{"需要开通会员才能设置", "", "开通会员"},
                new String[]{"", "", "#00FBFE"},
                new PromptDialogs.PromptActionListener() {
                    @Override
                    public void confirm() {
                        VipCenterActivity.startVipCenterActivity(mContext);
                    }

                    @Override
                    public void cannel() {

                    }
                });
    }

    public void editPersonal() {
        try {
            // The sent values are captured here, so a success records exactly what was sent even
            // if another tap changes userDetail before the reply.
            final String hidetop = userDetail.hidetop, hideshow = userDetail.hideshow;
            JSONObject jsonRequest = new JSONObject();
            // Both flags are always sent together, so one tap also resends the other flag's
            // current value.
            jsonRequest.put("hideshow",hideshow);
            jsonRequest.put("hidetop",hidetop);
            HttpHandler.getInstance().postWithObject(ApiUrls.updateUserUrl, jsonRequest, new HttpCallback() {

                @Override
                public void onSuccess(String response, String status) {
                    ToastUtils.show(mContext, "设置成功");
                    savedHidetop = hidetop;
                    savedHideshow = hideshow;
                    // Stores the updated userDetail locally and in the session only after the
                    // server has accepted it.
                    UserDetailManager.getInstance().insert(userDetail);
                    SessionManager.getInstance().setUserDetail(userDetail);
                    Logger.getInstance().log("editPersonal : onSuccess");
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().log("editPersonal  onException  errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
                    // A server-side rejection rolls back the same way as a network error.
                    undoPersonal();
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.show(mContext, "设置失败");
                    undoPersonal();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Puts the flags and their boxes back as the server last saved them. */
    private void undoPersonal() {
        userDetail.hidetop = savedHidetop;
        userDetail.hideshow = savedHideshow;
        hide_ranking.setChecked(!"0".equals(savedHidetop));
        hide_show.setChecked(!"0".equals(savedHideshow));
    }
}
