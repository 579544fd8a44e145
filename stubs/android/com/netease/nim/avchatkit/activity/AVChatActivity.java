// Stand-in for the NetEase AVChatKit (audio and video calls, which can't be had here): the call screen.
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * The call screen: names the peer and the kind of call, and ends the call with the hang-up
 * button. A call goes on while its screen is open.
 */
public class AVChatActivity extends Activity {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_CALL_TYPE = "callType";

    private boolean inCall;

    /**
     * callType is an AVChatType value.
     */
    public static void outgoingCall(Context context, String account, String displayName, int callType) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_DISPLAY_NAME, displayName);
        intent.putExtra(KEY_CALL_TYPE, callType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra(KEY_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            // Opened without a call (to bring back the call going on): that call has its own
            // screen.
            finish();
            return;
        }
        String displayName = getIntent().getStringExtra(KEY_DISPLAY_NAME);
        int callType = getIntent().getIntExtra(KEY_CALL_TYPE, AVChatType.AUDIO.getValue());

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
                finish();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        layout.addView(hangUp, params);

        setContentView(layout);
        inCall = true;
        AVChatProfile.getInstance().setAVChatting(true);
    }

    @Override
    protected void onDestroy() {
        if (inCall) {
            AVChatProfile.getInstance().setAVChatting(false);
        }
        super.onDestroy();
    }
}
