// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the kinds of call.
package com.netease.nimlib.sdk.avchat.constant;

/**
 * The kinds of call, with the number each is passed around as.
 */
public enum AVChatType {

    AUDIO(1),

    VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
