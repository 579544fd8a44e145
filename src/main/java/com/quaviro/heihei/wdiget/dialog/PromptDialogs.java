/*
 * Shows three kinds of prompt dialog from an Activity context, each skipped when the context is
 * null or its Activity is finishing. showPromptDialog keeps its dialog local, while
 * showLevelDialog and showLimitDialog store theirs in the shared currentDialog, which
 * dismissDialog closes if it is showing. Button handlers pass the user's choice to a
 * PromptActionListener where one is given, or open the gold or VIP screens.
 */
package com.quaviro.heihei.wdiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.SystemConfig;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.activity.MyGoldActivity;
import com.quaviro.heihei.ui.userinfo.activity.VipCenterActivity;

public class PromptDialogs {
	/**
	 * Holds the dialog most recently created by showLevelDialog or showLimitDialog. A new call
	 * replaces the reference without closing the previous dialog.
	 */
	private static Dialog currentDialog;

	/**
	 * btnText and textColors each need at least three entries, in the order title, cancel button,
	 * confirm button. An empty string keeps the layout's default for that slot, so textColors {"",
	 * "#FF0000", ""} recolors only the cancel button.
	 */
	public static void showPromptDialog(Context context, int img, final String[] btnText,
			final String[] textColors, final PromptActionListener listener) {

		// Because of the cast, a non-null context must be an Activity.
		if (context != null && !((Activity) context).isFinishing()) {

			final Dialog dialog = new Dialog(context, R.style.dialog);
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_prompt, null);
			dialog.setContentView(view);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView confirmBtn = (TextView) view.findViewById(R.id.btn_ok);
			TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);

			ImageView top_img = (ImageView) view.findViewById(R.id.top_img);
			View empty = view.findViewById(R.id.empty_view);

			// An img of 0 means no picture, which hides both the image and the empty_view spacer.
			if (img != 0) {
				top_img.setImageResource(img);
				top_img.setVisibility(View.VISIBLE);
				empty.setVisibility(View.VISIBLE);
			} else {
				top_img.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
			}
			if (!"".equals(btnText[0]))
				title.setText(btnText[0]);
			if (!"".equals(btnText[1]))
				cancelBtn.setText(btnText[1]);
			if (!"".equals(btnText[2]))
				confirmBtn.setText(btnText[2]);

			// Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
			// "FF0000" without the leading '#'.
			if (!"".equals(textColors[0]))
				title.setTextColor(Color.parseColor(textColors[0]));
			if (!"".equals(textColors[1]))
				cancelBtn.setTextColor(Color.parseColor(textColors[1]));
			if (!"".equals(textColors[2]))
				confirmBtn.setTextColor(Color.parseColor(textColors[2]));
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.confirm();
					dialog.cancel();
				}
			});
			// Cancel closes the dialog without calling listener.cannel.
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			// Neither back nor an outside touch can close it, so the user has to tap one of the
			// two buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	/**
	 * level is shown with a "V" prefix, so "3" appears as V3. A callType of "voice" selects the
	 * voice-chat text, and any other value selects the video-chat text.
	 */
	public static void showLevelDialog(final Context context,
			String callType, String level) {

		if (context != null && !((Activity) context).isFinishing()) {
			currentDialog = new Dialog(context, R.style.dialog);
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_vilevel, null);
			currentDialog.setContentView(view);
			TextView levelText = (TextView) view.findViewById(R.id.level_text);
			TextView callTypeText = (TextView) view
					.findViewById(R.id.callType);

			levelText.setText("V" + level);
			if ("voice".equals(callType)) {
				callTypeText.setText("向Ta发起语音聊天");
			} else {
				callTypeText.setText("向Ta发起视频聊天");
			}

			ImageView close = (ImageView) view.findViewById(R.id.close_btn);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.cancel();
				}
			});
			TextView upgrade = (TextView) view.findViewById(R.id.upgrade);
			upgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyGoldActivity.startMyGoldActivity(context);
					currentDialog.cancel();
				}
			});
			TextView vipRecharge = (TextView) view
					.findViewById(R.id.vip_recharge);
			vipRecharge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VipCenterActivity.startVipCenterActivity(context);
					currentDialog.cancel();
				}
			});
			currentDialog.setCanceledOnTouchOutside(true);
			currentDialog.setCancelable(true);
			currentDialog.show();
		}
	}

	public static void showLimitDialog(Context context,
			final PromptActionListener listener) {
		if (context != null && !((Activity) context).isFinishing()) {
			// Reads the free message count and the per-message coin rate from the logged-in
			// session's system config. When that config is null, both texts keep the layout's
			// defaults.
			SystemConfig systemConfig = SessionManager.getInstance()
					.getLoginInfo().getSystem();
			currentDialog = new Dialog(context, R.style.dialog);
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_limit_prompt, null);
			currentDialog.setContentView(view);
			TextView levelText1 = (TextView) view
					.findViewById(R.id.level_text1);
			TextView levelText2 = (TextView) view
					.findViewById(R.id.level_text2);
			if (systemConfig != null) {
				levelText1.setText("非会员只能免费发送" + systemConfig.getChattime()
						+ "条消息哦");
				levelText2.setText("超出范围的消息将收取"
						+ systemConfig.getChatrate() + "金币/条");
			}

			ImageView close = (ImageView) view.findViewById(R.id.close_btn);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.cancel();
				}
			});

			// The left button reports cannel and the right one reports confirm, while the close
			// icon cancels without notifying the listener.
			TextView btnCancel = (TextView) view.findViewById(R.id.btn_left);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.cannel();
					currentDialog.dismiss();
				}
			});
			TextView btnConfirm = (TextView) view.findViewById(R.id.btn_right);
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.confirm();
					currentDialog.dismiss();
				}
			});
			currentDialog.setCanceledOnTouchOutside(true);
			currentDialog.setCancelable(true);
			currentDialog.show();
		}
	}

	public interface PromptActionListener {
		void confirm();

		void cannel();
	}

	public interface LevelSelectListener {
		void confirm(int level);
	}

	/**
	 * Reaches only dialogs made by showLevelDialog and showLimitDialog, never one made by
	 * showPromptDialog.
	 */
	public static void dismissDialog() {
		if (currentDialog != null) {
			if (currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
		}
	}
}
