// Stand-in for the NetEase AVChatKit (audio and video calls, which can't be had here): whether a call is going on.
package com.netease.nim.avchatkit;

/**
 * Whether a call is going on, that is whether a call screen is open.
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private volatile boolean avChatting;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return avChatting;
    }

    public void setAVChatting(boolean avChatting) {
        this.avChatting = avChatting;
    }
}
