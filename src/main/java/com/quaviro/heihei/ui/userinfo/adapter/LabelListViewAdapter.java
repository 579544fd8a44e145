package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天能力标签列表. Each row holds up to four labels. A tap on a label selects or unselects it and
 * reports the row position and the label's 1-based slot (1 to 4) through TextCallback; slots past
 * the row's size are hidden.
 */
public class LabelListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> mList;
	/**
	 * At most this many labels may be selected at once. A tap beyond it selects nothing.
	 */
	private int maxCount;
	/**
	 * Number of selected labels, as last reported by the caller through setSelected.
	 */
	private int selectedCount = 0;
	/**
	 * Selected labels, keyed "row,slot", so recycled rows draw the right state.
	 */
	private Set<String> selectedKeys = new HashSet<String>();
	private TextCallback textcallback = null;

	public interface TextCallback {
		/** A label was selected. index is the 1-based slot inside row position. */
		public void onSumListen(int position, int index);

		/** A selected label was unselected. */
		public void onReduceListen(int position, int index);
	}

	public LabelListViewAdapter(Context context, List<List<String>> list, int maxCount) {
		this.mContext = context;
		this.mList = list == null ? new ArrayList<List<String>>() : list;
		this.maxCount = maxCount;
	}

	public void setTextCallback(TextCallback listen) {
		textcallback = listen;
	}

	/**
	 * Records how many labels the caller holds as selected and redraws the rows.
	 */
	public void setSelected(int count) {
		this.selectedCount = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_label_list, null);
			holder = new ViewHolder();
			holder.labels[0] = (TextView) convertView.findViewById(R.id.label_1);
			holder.labels[1] = (TextView) convertView.findViewById(R.id.label_2);
			holder.labels[2] = (TextView) convertView.findViewById(R.id.label_3);
			holder.labels[3] = (TextView) convertView.findViewById(R.id.label_4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<String> row = mList.get(position);
		int size = row == null ? 0 : row.size();
		for (int i = 0; i < holder.labels.length; i++) {
			final TextView label = holder.labels[i];
			// Slots are 1-based in the callbacks: the caller maps row * 4 + slot back to its list.
			final int index = i + 1;
			if (i < size) {
				label.setVisibility(View.VISIBLE);
				label.setText(row.get(i));
				showState(label, selectedKeys.contains(key(position, index)));
				label.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String k = key(position, index);
						if (selectedKeys.contains(k)) {
							selectedKeys.remove(k);
							showState(label, false);
							if (textcallback != null) {
								textcallback.onReduceListen(position, index);
							}
						} else if (selectedKeys.size() >= maxCount || selectedCount >= maxCount) {
							ToastUtils.showToast(mContext, "最多只能选择" + maxCount + "项");
						} else {
							selectedKeys.add(k);
							showState(label, true);
							if (textcallback != null) {
								textcallback.onSumListen(position, index);
							}
						}
					}
				});
			} else {
				// INVISIBLE keeps the remaining labels at their places in the row.
				label.setVisibility(View.INVISIBLE);
				label.setOnClickListener(null);
			}
		}
		return convertView;
	}

	private String key(int position, int index) {
		return position + "," + index;
	}

	private void showState(TextView label, boolean selected) {
		if (selected) {
			label.setBackgroundResource(R.drawable.adapter_label_selected);
			label.setTextColor(mContext.getResources().getColor(R.color.adapter_label_selected_text));
		} else {
			label.setBackgroundResource(R.drawable.adapter_label_normal);
			label.setTextColor(mContext.getResources().getColor(R.color.adapter_label_normal_text));
		}
	}

	class ViewHolder {
		TextView[] labels = new TextView[4];
	}
}
