/*
 * Turns an all-day push do-not-disturb window (00:00 to 23:59) on or off through NIM's
 * MixPushService, driven by one checkbox. Only after the service confirms does the activity record
 * the new value in ischecked and write it to UserPreferences and the NIM status bar config. If the
 * service reports failure, the box is set back to ischecked.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.quaviro.heihei.R;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

public class NoDisturbActivity extends UI implements CompoundButton.OnCheckedChangeListener {
    private ImageView back_btn;
    private static final String EXTRA_TIME = "EXTRA_TIME";
    private CheckBox no_disturb;
    private static final int TAG_NO_DISTURB = 1;

    public static final String EXTRA_CONFIG = "EXTRA_CONFIG";
    public static final String EXTRA_ISCHECKED = "EXTRA_ISCHECKED";

    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    public static final String EXTRA_END_TIME = "EXTRA_END_TIME";

    public static final int NO_DISTURB_REQ = 1;

    /**
     * The value last confirmed by the service, or read from UserPreferences in onCreate; onFailed
     * uses it to restore the box.
     */
    private boolean ischecked = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, NoDisturbActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_disturb);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        no_disturb = (CheckBox) findViewById(R.id.no_disturb);
        no_disturb.setOnCheckedChangeListener(this);
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config != null) {
            ischecked = config.downTimeToggle;
        }
        ischecked = UserPreferences.getDownTimeToggle();
        no_disturb.setChecked(ischecked);

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
            case R.id.no_disturb:
                // Every change asks for the same fixed window, so the box only switches the whole
                // day on or off.
                setNoDisturbReq(isChecked, "00:00", "23:59");
                break;
        }
    }


    /**
     * 设置免打扰状态
     */
    private void setNoDisturbReq(final boolean checked, String start, String end) {
        NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(
                checked, start, end).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                // ischecked changes only here, so until a success it still holds the previous
                // value.
                ischecked = checked;
                saveStatusConfig();
            }

            @Override
            public void onFailed(int code) {
                resetFail(ischecked);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }


    /**
     * Sets the box back to the given value after the service rejects a change.
     */
    private void resetFail(boolean checked) {
        no_disturb.setChecked(checked);
    }


    /**
     * Writes the toggle and the 00:00 to 23:59 window through setDownTimeToggle and
     * setStatusConfig, then hands the same config to NIMClient so status bar notifications follow
     * it.
     */
    private void saveStatusConfig() {
        UserPreferences.setDownTimeToggle(ischecked);
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.downTimeToggle = ischecked;
        config.downTimeBegin = "00:00";
        config.downTimeEnd = "23:59";
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }
}
