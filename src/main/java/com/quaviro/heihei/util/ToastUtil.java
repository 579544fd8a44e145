package com.quaviro.heihei.util;

import android.content.Context;

import com.quaviro.heihei.utils.ToastUtils;

/**
 * Short toasts of the account screens; a new one replaces the one showing.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        ToastUtils.show(context, msg);
    }
}
