// Stand-in for the NetEase AVChatKit (audio and video calls, which can't be had here): starting a call.
package com.netease.nim.avchatkit;

import android.content.Context;

import com.netease.nim.avchatkit.activity.AVChatActivity;

/**
 * Starting calls. A call is the call screen on this phone.
 */
public class AVChatKit {

    /**
     * Opens the call screen for a call to account. callType is an AVChatType value. source tells
     * where the call was started from; the call screen is the same from everywhere.
     */
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source) {
        AVChatActivity.outgoingCall(context, account, displayName, callType);
    }

    /**
     * Not of the kit: the stand-in's other side. Another account calls this phone with callType
     * (an AVChatType value); the call screen opens, answered.
     */
    public static void incomingCall(Context context, String account, int callType) {
        AVChatActivity.start(context, account, null, callType, true);
    }
}
