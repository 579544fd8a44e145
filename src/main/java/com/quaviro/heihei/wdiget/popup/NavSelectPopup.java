/*
 * Shows a full-screen popup whose menu panel sits at the right edge and lists rows of icon, label
 * and optional dot taken from parallel arrays. The constructor stores the arrays, and buildLayout
 * feeds them to NavItemAdapter, which backs an XListView with pull-to-refresh and load-more turned
 * off. showAtLocation grows the panel with a scale animation. dismiss shrinks it and runs
 * PopupWindow's dismiss only when the shrink ends. A row tap reports its header-adjusted position
 * to the listener and then dismisses, and the dismissing flag blocks overlapping exit animations.
 */
package com.quaviro.heihei.wdiget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.AnimationListenerAdapter;
import com.quaviro.heihei.cache.OnItemClickListener;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.wdiget.listview.XListView;

/**
 * Right-aligned popup menu listing items with an icon and an optional dot.
 */

public class NavSelectPopup extends PopupWindow {
    /**
     * Created in buildLayout and filled once with the constructor's arrays.
     */
    NavItemAdapter adapter;
    /**
     * The inflated menu panel; both scale animations run on it, not on the full-screen layout.
     */
    private View contentView;
    private OnItemClickListener itemClickListener;
    /**
     * Kept for showAtTop, which needs it to look up the status bar height.
     */
    private Context context;
    private boolean dismissing;
    private String[] labels;
    private int[] icons;
    /**
     * May be null; a missing or shorter array means no dots for the rows it does not cover.
     */
    private boolean[] dotFlags;

    public NavSelectPopup(Context context, String[] labels, int[] icons) {
        // Delegates with null dot flags, so no row shows a dot.
        this(context, labels, icons, null);
    }

    public NavSelectPopup(Context context, String[] labels, int[] icons, boolean[] dotFlags) {
        super();
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.dotFlags = dotFlags;
        buildLayout(context);
    }

    private void buildLayout(final Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        // Right gravity places the panel against the right edge of the full-screen layout.
        layout.setGravity(Gravity.RIGHT);
        super.setContentView(layout);
        contentView = LayoutInflater.from(context).inflate(R.layout.nav_selecte_layout, null);
        layout.addView(contentView);
        adapter = new NavItemAdapter(context);
        final XListView listView = (XListView) contentView.findViewById(R.id.lv_pl);
        // Pull-to-refresh and load-more are disabled so the list behaves as a plain menu.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // AdapterView positions include header rows, so the header count is subtracted
                    // to give an index into labels; with one header, tapping the first menu row
                    // gives 1 - 1 = 0.
                    itemClickListener.onItemClick(parent, view, position - listView.getHeaderViewsCount());
                }
                dismiss();
            }
        });
        adapter.setData(labels, icons, dotFlags);


        setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // An empty drawable is set as the background so PopupWindow handles outside touches and
        // the back key while drawing nothing itself.
        setBackgroundDrawable(new BitmapDrawable());
        // With clipping off, the window may extend past the screen edges instead of being pushed
        // inside them.
        setClippingEnabled(false);
        setOutsideTouchable(true);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtTop(View parent) {
        // Anchors at the top with a y offset equal to the status bar height, so the layout starts
        // just below the status bar.
        showAtLocation(parent, Gravity.TOP, 0, StringUtils.getStatusBarHeight(context));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Scales from 0 to full size in 200 ms around a pivot 80% across and 30% down the panel,
        // so it appears to unfold from near its top right; fillAfter keeps the final scale.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF,
                0.3f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        contentView.startAnimation(scaleAnimation);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Ignores calls while the shrink is running, for example a row tap followed by an outside
        // tap.
        if (dismissing) {
            return;
        }
        dismissing = true;
        // Mirrors the enter animation around the same pivot, going from full size to 0.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF,
                0.3f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss waits for the shrink to end, and resetting the flag afterwards
                // lets the popup be shown and dismissed again.
                NavSelectPopup.super.dismiss();
                dismissing = false;
            }
        });
        contentView.startAnimation(scaleAnimation);
    }

    /**
     * View holder cached in each row's tag so recycled rows skip findViewById.
     */
    class NavItemHolder {
        View divider;

        ImageView icon;

        TextView label;

        View dot;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    private class NavItemAdapter extends BaseAdapter {
        Context context;
        String[] labels;
        int[] icons;
        boolean[] dotFlags;

        public NavItemAdapter(Context context) {
            super();
            this.context = context;
        }

        public void setData(String[] labels, int[] icons, boolean[] dotFlags) {
            this.labels = labels;
            this.icons = icons;
            this.dotFlags = dotFlags;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Rows exist only where both labels and icons have an entry: 5 labels and 3 icons give
            // 3 rows, and a null array gives none.
            if (labels == null || icons == null) {
                return 0;
            }
            return Math.min(labels.length, icons.length);
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the index is outside labels rather than throwing.
            if (labels == null || position >= labels.length) {
                return null;
            }
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String label = labels[position];
            NavItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.nav_selecte_item, parent, false);
                holder = new NavItemHolder();
                holder.divider = convertView.findViewById(R.id.v_line);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
                holder.label = (TextView) convertView.findViewById(R.id.tv_item);
                holder.dot = convertView.findViewById(R.id.iv_point);
                convertView.setTag(holder);
            } else {
                holder = (NavItemHolder) convertView.getTag();
            }
            // The row at position 0 hides its divider line.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }
            // A dot shows only when dotFlags exists, covers this position and is true; visibility
            // is set in both branches because recycled rows keep their previous state.
            if (dotFlags != null && position < dotFlags.length && dotFlags[position]) {
                holder.dot.setVisibility(View.VISIBLE);
            } else {
                holder.dot.setVisibility(View.GONE);
            }

            holder.icon.setImageResource(icons[position]);
            holder.label.setText(label);
            return convertView;
        }
    }

}
