// Stand-in for the NetEase AVChatKit (audio and video calls, which can't be had here): the call screen.
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.quaviro.heihei.dao.CallRecordManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.CallRecord;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.ui.message.view.CallEvaluateActivity;

import java.util.Collections;

/**
 * The call screen: names the peer and the kind of call, and ends the call with the hang-up
 * button. A call goes on while its screen is open, and lasts from its opening. Hanging up hands
 * the call's end to the app: its call record (the peer from the app's user rows; a call shorter
 * than a second as not connected), and for a connected call the app's evaluation screen.
 */
public class AVChatActivity extends Activity {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_CALL_TYPE = "callType";
    private static final String KEY_INCOMING = "incoming";

    private boolean inCall;
    private String account;
    private int callType;
    private long startTime;
    private long startClock;

    /**
     * callType is an AVChatType value.
     */
    public static void outgoingCall(Context context, String account, String displayName, int callType) {
        start(context, account, displayName, callType, false);
    }

    /**
     * Opens the call screen; incoming is a call from account that this phone answered.
     */
    public static void start(Context context, String account, String displayName, int callType, boolean incoming) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_DISPLAY_NAME, displayName);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra(KEY_INCOMING, incoming);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            // Opened without a call (to bring back the call going on): that call has its own
            // screen.
            finish();
            return;
        }
        String displayName = getIntent().getStringExtra(KEY_DISPLAY_NAME);
        callType = getIntent().getIntExtra(KEY_CALL_TYPE, AVChatType.AUDIO.getValue());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);

        TextView peer = new TextView(this);
        peer.setText(TextUtils.isEmpty(displayName) ? account : displayName);
        peer.setTextColor(Color.WHITE);
        peer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        peer.setGravity(Gravity.CENTER);
        layout.addView(peer);

        TextView type = new TextView(this);
        type.setText(callType == AVChatType.VIDEO.getValue() ? "视频通话" : "语音通话");
        type.setTextColor(Color.LTGRAY);
        type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        type.setGravity(Gravity.CENTER);
        layout.addView(type);

        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        layout.addView(hangUp, params);

        setContentView(layout);
        inCall = true;
        startTime = System.currentTimeMillis();
        startClock = SystemClock.elapsedRealtime();
        AVChatProfile.getInstance().setAVChatting(true);
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    /**
     * Ends the call: stores its record with CallRecordManager and, when it was connected, opens
     * CallEvaluateActivity for the peer with the call's length (ms).
     */
    private void hangUp() {
        if (inCall && !isFinishing()) {
            long length = SystemClock.elapsedRealtime() - startClock;
            boolean connected = length >= 1000;
            UserInfo peer = UserInfoManager.getInstance().queryFirst(Collections.singletonMap("accid", account));
            CallRecord record = new CallRecord();
            record.accid = account;
            record.userid = peer != null ? peer.userid : account.replaceFirst("^heihei", "");
            record.nickname = peer != null ? peer.nickname : account;
            record.icon = peer != null ? peer.icon : "";
            record.isvip = peer != null ? peer.isvip : 0;
            record.video_voice = callType == AVChatType.VIDEO.getValue() ? 1 : 0;
            record.call_out_in = getIntent().getBooleanExtra(KEY_INCOMING, false) ? 1 : 0;
            record.isconnect = connected;
            record.calltime = connected ? length : 0;
            record.time = startTime;
            CallRecordManager.getInstance().insert(record);
            if (connected) {
                CallEvaluateActivity.startCallEvaluateActivity(this, record.userid, length);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (inCall) {
            AVChatProfile.getInstance().setAVChatting(false);
        }
        super.onDestroy();
    }
}
