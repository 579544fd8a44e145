// Stand-in for the NetEase UIKit's DialogMaker: one shared progress dialog
// (an android.app.ProgressDialog, itself an AlertDialog) shown and dismissed by static calls.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogMaker {

    private static ProgressDialog progressDialog;

    /**
     * Shows an indeterminate progress dialog with the given message, cancelable by the back key.
     * A dialog still shown from an earlier call is closed first. The dialog is returned so the
     * caller can adjust it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the window of the activity that owned the dialog is already gone
        }
        progressDialog = null;
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
