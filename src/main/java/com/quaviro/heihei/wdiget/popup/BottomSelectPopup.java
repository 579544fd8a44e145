/*
 * Shows a full-screen bottom sheet that lists the given strings as tappable rows under an optional
 * title, followed by one more row that only closes the sheet. The constructor builds every view
 * once. showAtLocation slides the row container in, and dismiss slides it out, calling
 * PopupWindow's real dismiss only when that exit animation ends. Picking a row reports its index
 * to the registered listener and then dismisses. The dismissing flag blocks a second exit
 * animation while one is already running.
 */
package com.quaviro.heihei.wdiget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.OnItemClickListener;
import com.quaviro.heihei.utils.DensityUtil;

@SuppressWarnings("deprecation")
public class BottomSelectPopup extends PopupWindow {

    /**
     * Optional; when it is null, row taps still dismiss but report nothing.
     */
    private OnItemClickListener itemClickListener;

    String[] items;

    /**
     * Reused as a scratch reference while rows are inflated, so after construction it points at
     * the closing row, which is added last.
     */
    private View currentItemView;

    /**
     * Holds the title and the rows, and both slide animations run on it, so it is created before
     * showAtLocation or dismiss can run.
     */
    private LinearLayout container;

    /**
     * True from the start of the exit animation until PopupWindow's own dismiss has run.
     */
    private boolean dismissing;

    String title;

    /**
     * The title is stored before buildLayout runs because buildLayout reads the field to decide
     * whether to add a title row; a null or empty title adds none.
     */
    public BottomSelectPopup(final Context context, String[] item, String title) {
        super(context);
        this.title = title;
        buildLayout(context, item);
    }

    private void buildLayout(final Context context, String[] item) {
        this.items = item;

        LinearLayout layout = new LinearLayout(context);
        // The outer layout fills the popup and pushes the container to the bottom; its padding is
        // 15 raw pixels, not density-scaled.
        layout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.BOTTOM);
        layout.setPadding(15, 15, 15, 15);

        container = new LinearLayout(context);
        container.setBackgroundResource(R.drawable.dialog_bg_222433);
        android.view.ViewGroup.LayoutParams containerParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        layout.addView(container);
        super.setContentView(layout);

        if (!TextUtils.isEmpty(title)) {
            int padding = DensityUtil.dip2px(context, 15.0F);
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13f);
            tv.setTextColor(Color.parseColor("#9EA2AD"));
            tv.setPadding(0, padding, 0, padding);
            // A clickable title consumes taps, so they do not fall through to the outer layout's
            // click listener and close the sheet.
            tv.setClickable(true);
            container.addView(tv);
        }

        for (int i = 0; i < items.length; i++) {
            // Each listener captures its own copy of the loop index, so position counts only item
            // rows: with a title and items {A, B}, tapping B reports 1.
            final int position = i;
            currentItemView = LayoutInflater.from(context).inflate(R.layout.bottom_selecte_item, null);
            currentItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener runs before dismiss, and dismiss only starts the exit
                        // animation, so the sheet is still visible while the callback runs.
                        itemClickListener.onItemClick(container, v, position);
                    }
                    dismiss();
                }
            });
            TextView tv_item = (TextView) currentItemView.findViewById(R.id.tv_item);
            tv_item.setText(items[i]);
            container.addView(currentItemView);
        }

        // The closing row uses the same item layout, but its listener only dismisses and never
        // reaches itemClickListener.
        currentItemView = LayoutInflater.from(context).inflate(R.layout.bottom_selecte_item, null);
        currentItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_item = (TextView) currentItemView.findViewById(R.id.tv_item);
        tv_item.setText("取消");
        container.addView(currentItemView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus plus a background let PopupWindow handle the back key, and its internal call goes
        // to the overridden dismiss, so that path is animated too.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(container.getResources().getColor(R.color.col_64555555)));
        setOutsideTouchable(true);

        // Taps on the full-screen outer layout that no child consumes, i.e. outside the sheet,
        // close it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only the container animates; the outer layout and the popup's coloured background appear
        // at once.
        Animation anim = AnimationUtils.loadAnimation(container.getContext(), R.anim.push_bottom_in);
        container.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Repeated calls while the exit animation runs are ignored, for example a row tap followed
        // by a back press.
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation anim = AnimationUtils.loadAnimation(container.getContext(), R.anim.push_bottom_out);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared only after the real dismiss, so the same instance can be
                // shown and dismissed again.
                BottomSelectPopup.super.dismiss();
                dismissing = false;
            }
        });
        container.startAnimation(anim);
    }

    /**
     * Can be set at any time after construction, because the row listeners read the field when a
     * tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }
}
