/*
 * Builds, shows and returns two bottom-anchored choice dialogs, one for a photo source and one for
 * a gift. Each option's click reports the choice to the caller's listener and then dismisses the
 * dialog. Before show, the window is stretched to the screen's pixel width and given the
 * dialogAnim animation. getScreenWidth supplies that width and needs the context to be an
 * Activity.
 */
package com.quaviro.heihei.wdiget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;

@SuppressLint("InflateParams")
public class PopupDialogs {
	/**
	 * Not cancelable, so back presses and outside touches leave it open. Only the two options or
	 * the cancel button close it, and cancel does not notify the listener.
	 */
	public static Dialog showPhotoDialog(Context context,PhotoSelectListener listener){
		final Dialog dialog = new Dialog(context,R.style.DialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom1, null);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		TextView take_picture = (TextView)view.findViewById(R.id.take_picture);
		TextView camera_picture = (TextView)view.findViewById(R.id.camera_picture);
		TextView cancelTxt = (TextView)view.findViewById(R.id.btn_canal);
		take_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the option's displayed label, so the reported value is
				// whatever text the layout shows for that option.
				listener.confirm(take_picture.getText().toString());
				dialog.dismiss();
			}
		});
		camera_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(camera_picture.getText().toString());
				dialog.dismiss();
			}
		});
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Width and gravity are applied after setContentView and before show, and setAttributes
		// writes the changed width back to the window.
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lps = win.getAttributes();
		lps.width = getScreenWidth(context);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogAnim);
		win.setAttributes(lps);
		dialog.show();
		return dialog;
	}
	


	/**
	 * Back or an outside touch closes it without calling the listener. Each of the seven tiles
	 * reports its own view id, for example R.id.layout520 for the layout520 tile.
	 */
	public static Dialog showGiftDialog(Context context,GiftSelectListener listener){
		final Dialog dialog = new Dialog(context,R.style.DialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_gift, null);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		RelativeLayout layout13_14 = (RelativeLayout)view.findViewById(R.id.layout1314);
		RelativeLayout layout5_20 = (RelativeLayout)view.findViewById(R.id.layout520);
		RelativeLayout layout1_88 = (RelativeLayout)view.findViewById(R.id.layout188);
		RelativeLayout layout6_6 = (RelativeLayout)view.findViewById(R.id.layout66);
		RelativeLayout layout3_0 = (RelativeLayout)view.findViewById(R.id.layout30);
		RelativeLayout layout1_0 = (RelativeLayout)view.findViewById(R.id.layout10);
		RelativeLayout layout1 = (RelativeLayout)view.findViewById(R.id.layout1);
		layout13_14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(R.id.layout1314);
				dialog.dismiss();
			}
		});
		layout5_20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(R.id.layout520);
				dialog.dismiss();
			}
		});
		layout1_88.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(R.id.layout188);
				dialog.dismiss();
			}
		});
		layout6_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(R.id.layout66);
				dialog.dismiss();
			}
		});
		layout3_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(R.id.layout30);
				dialog.dismiss();
			}
		});
		layout1_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(R.id.layout10);
				dialog.dismiss();
			}
		});
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm(R.id.layout1);
				dialog.dismiss();
			}
		});
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lps = win.getAttributes();
		lps.width = getScreenWidth(context);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogAnim);
		win.setAttributes(lps);
		dialog.show();
		return dialog;
	}
	


	/**
	 * Casts the context to Activity, so an application or service context throws
	 * ClassCastException. Returns the default display's width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	
	public interface PhotoSelectListener {
		void confirm(String photoFrom);
	}
	/**
	 * Receives the R.id value of the tapped tile.
	 */
	public interface GiftSelectListener {
		void confirm(int id);
	}
}
