package com.quaviro.heihei.util.Dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A plain "loading" progress dialog, one per screen: show(context) opens it on that screen (a
 * second show keeps the one open), dismiss(context) closes it.
 */
public class LoadingDialog {

    private static final Map<Context, ProgressDialog> dialogs = new WeakHashMap<Context, ProgressDialog>();

    public static void show(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ProgressDialog dialog = dialogs.get(context);
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialogs.put(context, dialog);
        dialog.show();
    }

    public static void dismiss(Context context) {
        ProgressDialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window went away with its screen
            }
        }
    }
}
