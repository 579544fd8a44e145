/*
 * Binds a list of PicBean to grid cells showing a thumbnail, an optional like count and, in edit
 * mode, a check mark. The caller sets the listener with setPhotoClickListener and switches modes
 * with setEditor, which redraws every cell; getView reads type and isEditor on each bind. In edit
 * mode a tap changes the bean's selected flag itself, after telling the listener, so the list
 * passed in holds the selection state that both sides share.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册 grid. Outside edit mode a tap opens the photo (onClick with its position). In edit mode
 * each cell shows a check mark and a tap toggles the photo's selection, reported through
 * onSelectListener; the caller keeps the flag in PicBean.isSelected.
 */
public class PhotoGridActAdapter extends BaseListAdapter<PicBean> {
    /**
     * "1" shows each photo's like count under the picture; any other value hides it.
     */
    private String type;
    /**
     * Each cell's click handler reads this at tap time, not at bind time.
     */
    private boolean isEditor = false;
    private OnMClickListener listener = null;

    public interface OnMClickListener {
        void onClick(View v, int position);

        /**
         * isCheck is the new state; this is called before the bean is changed, so
         * picBean.isSelected() still gives the old value inside it.
         */
        void onSelectListener(Boolean isCheck, int position, PicBean picBean);
    }

    public PhotoGridActAdapter(Context context, List<PicBean> list, String type) {
        super(context);
        this.type = type;
        if (list != null) {
            // The caller's list is used directly, so it and this adapter share the same beans and
            // their selected flags.
            mList = list;
        } else {
            mList = new ArrayList<PicBean>();
        }
    }

    public void setPhotoClickListener(OnMClickListener listener) {
        this.listener = listener;
    }

    /**
     * Switches edit mode on or off and redraws the cells, showing or hiding the check marks.
     */
    public void setEditor(boolean isEditor) {
        this.isEditor = isEditor;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, null);
            holder = new ViewHolder();
            holder.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
            holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
            holder.like_count = (TextView) convertView.findViewById(R.id.like_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PicBean item = mList.get(position);
        // A null item leaves the photo blank.
        holder.photo_img.setImageDrawable(null);
        if (item != null) {
            // The thumbnail is preferred; with small null or "", the large picture is loaded
            // instead.
            String url = item.getSmall();
            if (url == null || "".equals(url)) {
                url = item.getLarge();
            }
            ImageLoader.getInstance().displayImage(SessionManager.getInstance().passThrough(url), holder.photo_img);
            if ("1".equals(type)) {
                holder.like_count.setVisibility(View.VISIBLE);
                // A null like count shows as "0".
                holder.like_count.setText(item.getLike() == null ? "0" : item.getLike());
            } else {
                holder.like_count.setVisibility(View.GONE);
            }
            // Both branches set visibility, since a recycled cell may still show the other mode's
            // check mark.
            if (isEditor) {
                holder.select_img.setVisibility(View.VISIBLE);
                showCheck(holder.select_img, item.isSelected());
            } else {
                holder.select_img.setVisibility(View.GONE);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bean or a listener a tap does nothing, so in edit mode the check mark
                // cannot toggle until a listener is set.
                if (item == null || listener == null) {
                    return;
                }
                if (isEditor) {
                    // Example: unselected bean, isCheck is true; the listener gets true, then the
                    // bean and only this cell's mark change, with no redraw of the grid.
                    boolean isCheck = !item.isSelected();
                    listener.onSelectListener(isCheck, position, item);
                    item.setSelected(isCheck);
                    showCheck(holder.select_img, isCheck);
                } else {
                    listener.onClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Only swaps the image; getView decides whether the mark is visible.
     */
    private void showCheck(ImageView view, boolean checked) {
        view.setImageResource(checked ? R.drawable.adapter_photo_checked : R.drawable.adapter_photo_unchecked);
    }

    class ViewHolder {
        ImageView photo_img;
        ImageView select_img;
        TextView like_count;
    }
}
