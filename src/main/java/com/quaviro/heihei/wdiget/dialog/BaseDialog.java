package com.quaviro.heihei.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Frameless dialog whose content comes from the subclass. getContentView is asked for when the
 * dialog is first shown, so subclasses may build the view in their constructor.
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		Window window = getWindow();
		// Must come before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (window != null) {
			// Only the content view draws; no default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(0));
		}
	}

	/**
	 * The view shown as the dialog's content.
	 */
	public abstract View getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getContentView();
		if (contentView != null) {
			setContentView(contentView);
		}
	}
}
