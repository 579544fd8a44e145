/*
 * Shows a short text message in a dialog without a title bar, without dimming what lies behind it,
 * and with the layout's progress bar hidden.
 */
package com.quaviro.heihei.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;

public class ToastDialog extends Dialog {

    private TextView label;
    private LinearLayout container;

    public ToastDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        // Window features must be requested before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setContentView(R.layout.toast_dialog);
        findViewById(R.id.load_progressbar).setVisibility(View.GONE);
        label = (TextView) findViewById(R.id.load_lable);
        container = (LinearLayout) findViewById(R.id.container_layout);
    }

    public void setMessage(String message) {
        label.setText(message);
        // Each call also resets the size to 12 sp, overriding whatever the layout set.
        label.setTextSize(12);
    }

}
