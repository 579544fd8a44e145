package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 等级列表. Each row is one level entry as LevelActivity builds it: "key" is the level name (for
 * example "V3") and "value" the points that level needs.
 */
public class LevelAdapter extends BaseListAdapter<Map<String, String>> {

    /**
     * The list is kept as given; LevelActivity fills it later and hands it back through setList.
     */
    public LevelAdapter(Context context, List<Map<String, String>> list) {
        super(context);
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<Map<String, String>>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_level, null);
            holder = new ViewHolder();
            holder.level_name = (TextView) convertView.findViewById(R.id.level_name);
            holder.level_value = (TextView) convertView.findViewById(R.id.level_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = mList.get(position);
        if (item != null) {
            holder.level_name.setText(item.get("key") == null ? "" : item.get("key"));
            holder.level_value.setText(item.get("value") == null ? "" : item.get("value"));
        } else {
            holder.level_name.setText("");
            holder.level_value.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView level_name;
        TextView level_value;
    }
}
