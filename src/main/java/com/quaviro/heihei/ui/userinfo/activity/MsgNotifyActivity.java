/*
 * Settings screen for message notifications, with four checkboxes that mirror toggles stored in
 * UserPreferences. The fold, sound and vibrate boxes each save their toggle, change one field of
 * the stored StatusBarNotificationConfig and push it to NIMClient. The main notification box first
 * asks MixPushService to enable or disable push; the toggle is saved and
 * NIMClient.toggleNotification called only from that request's callback.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaviro.heihei.R;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

/**
 * 消息状态通知
 */
public class MsgNotifyActivity extends UI implements CompoundButton.OnCheckedChangeListener {
    private ImageView back_btn;

    public static void start(Context context) {
        Intent intent = new Intent(context, MsgNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_notify);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Listeners are attached before setChecked, so restoring a saved true value fires
        // onCheckedChanged, which saves it again and, for notify_switch, sends
        // MixPushService.enable(true) once more.
        CheckBox noti_switch = (CheckBox) findViewById(R.id.notify_switch);
        CheckBox show_msg = (CheckBox) findViewById(R.id.show_msg);
        CheckBox voice_switch = (CheckBox) findViewById(R.id.voice_switch);
        CheckBox vibrate_switch = (CheckBox) findViewById(R.id.vibrate_switch);

        noti_switch.setOnCheckedChangeListener(this);
        show_msg.setOnCheckedChangeListener(this);
        voice_switch.setOnCheckedChangeListener(this);
        vibrate_switch.setOnCheckedChangeListener(this);

        noti_switch.setChecked(UserPreferences.getNotificationToggle());
        show_msg.setChecked(UserPreferences.getNotificationFoldedToggle());
        voice_switch.setChecked(UserPreferences.getRingToggle());
        vibrate_switch.setChecked(UserPreferences.getVibrateToggle());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All four checkboxes share this one listener and are told apart by view id.
        switch (buttonView.getId()) {
            case R.id.notify_switch:
                setMessageNotify(isChecked);
                break;
            case R.id.show_msg:
                // 设置消息是否折叠显示
                UserPreferences.setNotificationFoldedToggle(isChecked);
                UserPreferences.getStatusConfig();
                // Each branch saves its own toggle, then reads the stored
                // StatusBarNotificationConfig, changes one field, stores it back and passes it to
                // NIMClient so the SDK applies the new setting.
                StatusBarNotificationConfig foldedConfig = UserPreferences.getStatusConfig();
                foldedConfig.notificationFolded = isChecked;
                // 更新配置
                UserPreferences.setStatusConfig(foldedConfig);
                NIMClient.updateStatusBarNotificationConfig(foldedConfig);
                break;
            case R.id.vibrate_switch:
                // 设置震动
                UserPreferences.setVibrateToggle(isChecked);
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                config.vibrate = isChecked;
                // 更新配置
                UserPreferences.setStatusConfig(config);
                NIMClient.updateStatusBarNotificationConfig(config);
                break;
            case R.id.voice_switch:
                // 设置声音
                UserPreferences.setRingToggle(isChecked);
                StatusBarNotificationConfig ringConfig = UserPreferences.getStatusConfig();
                ringConfig.ring = isChecked;
                // 更新配置
                UserPreferences.setStatusConfig(ringConfig);
                NIMClient.updateStatusBarNotificationConfig(ringConfig);
                break;
            default:
                break;
        }
    }

    /**
     * Turns push on or off through MixPushService. The local toggle is saved only on success or on
     * failure code 2; other failure codes just show a toast and leave the stored toggle as it was.
     */
    private void setMessageNotify(final boolean checkState) {

        // 如果关闭消息提醒
        if (checkState == false) {
            NIMClient.getService(MixPushService.class).enable(false)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            Toast.makeText(MsgNotifyActivity.this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
                            setToggleNotification(checkState);
                        }

                        @Override
                        public void onFailed(int code) {
                            // Code 2 saves the toggle without a toast, 416 shows the
                            // operation_too_frequent message and any other code shows the
                            // update-failed message.
                            if (code == 2) {
                                setToggleNotification(checkState);
                            } else if (code == 416) {
                                Toast.makeText(MsgNotifyActivity.this, R.string.operation_too_frequent, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MsgNotifyActivity.this, R.string.user_info_update_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
            return;
        }
        // 如果开启消息提醒
        NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Toast.makeText(MsgNotifyActivity.this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
                setToggleNotification(checkState);
            }

            @Override
            public void onFailed(int code) {
                if (code == 2) {
                    setToggleNotification(checkState);
                } else if (code == 416) {
                    Toast.makeText(MsgNotifyActivity.this, R.string.operation_too_frequent, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MsgNotifyActivity.this, R.string.user_info_update_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {

            }
        });

    }

    /**
     * Saves the toggle to UserPreferences first, then tells NIMClient to turn notifications on or
     * off. An exception from either step is printed and not passed on.
     */
    private void setToggleNotification(boolean checkState) {
        try {
            setNotificationToggle(checkState);
            NIMClient.toggleNotification(checkState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置开启关闭提醒
     */
    private void setNotificationToggle(boolean checkState) {
        UserPreferences.setNotificationToggle(checkState);
    }
}
