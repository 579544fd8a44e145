package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.ui.userinfo.bean.RechargeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币充值商品. One grid cell per product: title, price, subtitle and an optional label; the
 * checked product is drawn with the highlighted background. MyGoldActivity keeps the checked flag
 * in each RechargeBean and hands the list back through setList.
 */
public class MyGoldAdapter extends BaseListAdapter<RechargeBean> {

    public MyGoldAdapter(Context context, List<RechargeBean> list) {
        super(context);
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<RechargeBean>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_gold, null);
            holder = new ViewHolder();
            holder.container_layout = (RelativeLayout) convertView.findViewById(R.id.container_layout);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeBean bean = mList.get(position);
        if (bean != null) {
            // Both states set the background, since a recycled cell may carry the other one.
            if (bean.isChecked()) {
                holder.container_layout.setBackgroundResource(R.drawable.adapter_gold_checked);
            } else {
                holder.container_layout.setBackgroundResource(R.drawable.adapter_gold_normal);
            }
            holder.title.setText(bean.getTitle());
            holder.money.setText("¥" + bean.getMoney());
            // getSubtitle never returns null; an empty one hides the line.
            if ("".equals(bean.getSubtitle())) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(bean.getSubtitle());
            }
            if (bean.getLabel() != null && !"".equals(bean.getLabel())) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(bean.getLabel());
            } else {
                holder.label.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout container_layout;
        TextView title;
        TextView money;
        TextView subtitle;
        TextView label;
    }
}
