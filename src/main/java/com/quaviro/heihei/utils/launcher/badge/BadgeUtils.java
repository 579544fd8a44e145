package com.quaviro.heihei.utils.launcher.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quaviro.heihei.utils.log.Logger;

/**
 * The number on the app's launcher icon, through the launcher badge broadcast that the launchers
 * reading it (Samsung, LG and others that follow it) listen for. Other launchers ignore it.
 */
public class BadgeUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * Shows count on the launcher icon; 0 or less clears it.
     */
    public static void setBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            Logger.getInstance().warn("setBadgeCount: no launcher activity in " + packageName);
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", component.getClassName());
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            Logger.getInstance().warn("setBadgeCount: " + e);
        }
    }
}
