/*
 * Shows a list of strings, one per row of upgrade_list_item, each in a single TextView. The
 * constructor keeps the list it is given, and getCount, getItem and getView all read that list
 * directly. Each row's id is just its position.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.heihei.R;

import java.util.List;

public class UpgradeContentAdapter extends BaseAdapter {
	
	private List<String> upgradeList;
	private Context mContext;
	
	public UpgradeContentAdapter(Context context, List<String> upgradeList) {
		this.upgradeList = upgradeList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return upgradeList.size();
	}

	@Override
	public Object getItem(int position) {
		return upgradeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated once per new row, and its TextView is kept in the view's tag for
		// reuse.
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.upgrade_list_item, null);
			holder = new ViewHolder();
			holder.upgrade_content = (TextView) convertView.findViewById(R.id.upgrade_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String item = upgradeList.get(position);
		// A null entry skips setText, so the TextView keeps whatever text it already holds.
		if(null != item){
			holder.upgrade_content.setText(item);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView upgrade_content;
	}

}
