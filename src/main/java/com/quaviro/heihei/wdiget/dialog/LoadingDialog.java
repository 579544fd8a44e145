/*
 * Shows a title-less dialog whose content is the load_dialog layout, with a label that callers set
 * from a string or a string resource. Both constructors call initWindow, so the label view exists
 * as soon as construction returns.
 */
package com.quaviro.heihei.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.TextView;

import com.quaviro.heihei.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context);
		initWindow();
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		initWindow();
	}

	private void initWindow() {
	    Window mWindow = getWindow();
		// The no-title feature has to be requested before setContentView below, since the window
		// rejects feature requests once content is set.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.load_dialog);
	}
	
	public void setLabel(String lable) {
		((TextView) findViewById(R.id.load_lable)).setText(lable);
	}
	
	public void setLabelRes(int lable) {
		((TextView) findViewById(R.id.load_lable)).setText(lable);
	}
}
