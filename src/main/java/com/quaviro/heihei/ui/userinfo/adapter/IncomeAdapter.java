/*
 * Binds IncomeBean records into income rows showing title, time and a signed, colored amount with
 * its unit. Rows whose bean reports isShow true have their content layout hidden.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.ui.userinfo.bean.IncomeBean;

/**
 * 收益adapter
 */
public class IncomeAdapter extends BaseListAdapter<IncomeBean> {

    public IncomeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertview) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.income_record_item, null);
            holder = new ViewHolder();
            holder.conent_layout = (RelativeLayout) convertview.findViewById(R.id.conent_layout);
            holder.title = (TextView) convertview.findViewById(R.id.title);
            holder.datetime = (TextView) convertview.findViewById(R.id.datetime);
            holder.named = (TextView) convertview.findViewById(R.id.named);
            convertview.setTag(holder);
        }
        // Read from the tag for both new and recycled rows; only a new row gets a fresh holder
        // first.
        holder = (ViewHolder) convertview.getTag();
        IncomeBean bean=mList.get(position);
        if(bean!=null){
            holder.title.setText(bean.getTitle());
            holder.datetime.setText(bean.getDatetime());
            // getNumber must parse as a double or the bind throws. Positive values get a plus sign
            // and #FF1B64, e.g. "5" shows +5 then the unit; zero or negative values show as given
            // in #53E49A, e.g. "-2" shows -2 then the unit.
            if(Double.parseDouble(bean.getNumber())>0){
                holder.named.setText("+"+bean.getNumber()+bean.getNamed());
                holder.named.setTextColor(Color.parseColor("#FF1B64"));
            }else{
                holder.named.setText(bean.getNumber()+bean.getNamed());
                holder.named.setTextColor(Color.parseColor("#53E49A"));
            }
            // Visibility follows the inverse of isShow: true hides the content, false shows it,
            // and both branches set it so recycled rows stay consistent.
            if(!bean.isShow()){
                holder.conent_layout.setVisibility(View.VISIBLE);
            }else{
                holder.conent_layout.setVisibility(View.GONE);
            }
        }
        return convertview;
    }

    class ViewHolder {
        RelativeLayout conent_layout;
        TextView title, datetime,named;
    }
}
