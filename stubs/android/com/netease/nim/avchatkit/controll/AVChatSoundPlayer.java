// Stand-in for the NetEase AVChatKit (audio and video calls, which can't be had here): the ringing of calls.
package com.netease.nim.avchatkit.controll;

/**
 * The ringing of calls.
 */
public class AVChatSoundPlayer {

    private static final AVChatSoundPlayer instance = new AVChatSoundPlayer();

    public static AVChatSoundPlayer instance() {
        return instance;
    }

    /**
     * The stand-in call screen plays no ring, so there is nothing to stop.
     */
    public void stop() {
    }
}
