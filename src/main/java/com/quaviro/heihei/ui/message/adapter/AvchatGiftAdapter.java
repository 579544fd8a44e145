/*
 * Backs a ListView of gifts exchanged during a video call, one row per AvchatGiftBean in the list
 * given to the constructor. Each row layout holds a received section and a sent section. getView
 * shows exactly one of them, chosen by whether the bean's from value is "recive", and fills its
 * name, count and image. Rows are recycled through a Holder stored as the view tag, so both
 * sections need their visibility set on every bind. Gift image addresses go through
 * SessionManager.passThrough before ImageLoader loads them.
 */
package com.quaviro.heihei.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.message.bean.AvchatGiftBean;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @description 视频中收礼物列表
 */

public class AvchatGiftAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so beans added to the caller's list change what getCount and getView
     * return.
     */
    private List<AvchatGiftBean> giftBeanList;
    protected DropFake tvUnread;

    public AvchatGiftAdapter(Context context, List<AvchatGiftBean> giftBeanList) {
        this.mContext = context;
        this.giftBeanList = giftBeanList;
    }

    @Override
    public int getCount() {
        return giftBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return giftBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so a bean's ID changes when beans are inserted or
        // removed before it.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new row inflates the layout and caches all eight child views in a Holder; a recycled
        // row reuses that Holder from its tag, so findViewById runs once per row view rather than
        // on every bind.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.avchat_gift_list_item, null);
            holder.recive_gift_layout = (RelativeLayout) convertView.findViewById(R.id.recive_gift_layout);
            holder.recive_gift_name = (TextView) convertView.findViewById(R.id.recive_gift_name);
            holder.giftCountLeft = (TextView) convertView.findViewById(R.id.giftCountLeft);
            holder.recive_gift_img = (ImageView) convertView.findViewById(R.id.recive_gift_img);

            holder.send_gift_layout = (RelativeLayout) convertView.findViewById(R.id.send_gift_layout);
            holder.send_gift_name = (TextView) convertView.findViewById(R.id.send_gift_name);
            holder.giftCountRight = (TextView) convertView.findViewById(R.id.giftCountRight);
            holder.send_gift_img = (ImageView) convertView.findViewById(R.id.send_gift_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AvchatGiftBean bean = giftBeanList.get(i);
        // Only the exact string "recive" selects the received section; any other value, including
        // null, shows the sent section.
        if("recive".equals(bean.getFrom())){
            // Both visibilities are set on every bind because a recycled row may still show the
            // other section from its previous bean.
            holder.recive_gift_layout.setVisibility(View.VISIBLE);
            holder.send_gift_layout.setVisibility(View.GONE);
            holder.recive_gift_name.setText(bean.getGiftTitle());
            // The count is prefixed with X, so a giftNums of "3" shows "X3" and a null count shows
            // "Xnull".
            holder.giftCountLeft.setText("X"+bean.getGiftNums());
            String url = SessionManager.getInstance().passThrough(bean.getGiftUrl());
            ImageLoader.getInstance().displayImage(url, holder.recive_gift_img);
        }else{
            holder.recive_gift_layout.setVisibility(View.GONE);
            holder.send_gift_layout.setVisibility(View.VISIBLE);
            holder.send_gift_name.setText(bean.getGiftTitle());
            holder.giftCountRight.setText("X"+bean.getGiftNums());
            String url = SessionManager.getInstance().passThrough(bean.getGiftUrl());
            ImageLoader.getInstance().displayImage(url, holder.send_gift_img);
        }
        return convertView;
    }

    class Holder {
        RelativeLayout recive_gift_layout;
        TextView recive_gift_name;
        TextView giftCountLeft;
        ImageView recive_gift_img;

        RelativeLayout send_gift_layout;
        TextView send_gift_name;
        TextView giftCountRight;
        ImageView send_gift_img;
    }


    public interface OnclickSendGift {
        void onclickSetVisiable();
        void onclickSendGift();
    }
}
