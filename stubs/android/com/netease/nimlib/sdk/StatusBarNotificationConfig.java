// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): the status-bar notification settings.
package com.netease.nimlib.sdk;

/**
 * How arriving messages are announced in the status bar.
 */
public class StatusBarNotificationConfig {

    /** Whether notifications of several sessions are folded into one. */
    public boolean notificationFolded;

    /** Whether the phone vibrates. */
    public boolean vibrate;

    /** Whether a sound plays. */
    public boolean ring;

    /** Whether the quiet hours below apply. */
    public boolean downTimeToggle;

    /** Start of the quiet hours, "HH:mm". */
    public String downTimeBegin;

    /** End of the quiet hours, "HH:mm". */
    public String downTimeEnd;
}
