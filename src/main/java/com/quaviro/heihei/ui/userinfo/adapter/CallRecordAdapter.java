/*
 * Binds call history, one CallRecord per row, into call_record_item views. getView shows the
 * caller's avatar and name, a VIP badge, and whether the call was voice, video or not connected.
 * It also shows the call's duration from getCallTime and the record's time formatted by TimeUtil.
 * Tapping the avatar opens that user's profile.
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
import com.quaviro.heihei.database.bean.CallRecord;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CallRecordAdapter extends BaseListAdapter<CallRecord> {
	public CallRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.call_record_item, null);
			holder = new ViewHolder();
			holder.person_head = (RoundedImageView) convertView
					.findViewById(R.id.person_head);
			holder.vip_icon = (ImageView) convertView.findViewById(R.id.vip_icon);
			holder.person_name = (TextView) convertView
					.findViewById(R.id.person_name);
			holder.call_type = (TextView) convertView
					.findViewById(R.id.call_type);

			holder.call_time = (TextView) convertView
					.findViewById(R.id.call_time);

			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CallRecord callRecord = mList.get(position);
		holder.person_head.setScaleType(ImageView.ScaleType.FIT_XY);
		// The radius is 55dp in pixels and is applied again on every bind, even for a null record.
		holder.person_head.setCornerRadius(DensityUtil.dip2px(mContext, 55));
		if (callRecord != null) {
			ImageLoader.getInstance().displayImage(callRecord.icon,
					holder.person_head);
			holder.person_name.setText(callRecord.nickname);
			holder.person_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PersonInfoActivity.startPersonInfoAct(mContext,
							callRecord.userid);
				}
			});
			// Any nonzero isvip shows the badge.
			if(callRecord.isvip!=0){
				holder.vip_icon.setVisibility(View.VISIBLE);
			}else{
				holder.vip_icon.setVisibility(View.GONE);
			}
			// A zero duration marks an unconnected call, and the duration text is cleared so a
			// recycled row shows none. Otherwise video_voice 0 means voice and any other value
			// means video.
			if (callRecord.calltime == 0) {
				holder.call_type.setText("未接通");
				holder.call_time.setText("");
			} else {
				if (callRecord.video_voice == 0) {
					holder.call_type.setText("语音通话");
				} else {
					holder.call_type.setText("视频通话");
				}
				holder.call_time.setText(getCallTime(callRecord.calltime));
			}

			String time = TimeUtil.getTimeShowString(callRecord.time, true);
			holder.time.setText(time);
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView person_head;
		ImageView vip_icon;
		TextView person_name;
		TextView call_type;
		TextView call_time;
		TextView time;
	}

	/**
	 * Treats time as milliseconds and builds hour, minute and second parts, leaving out zero
	 * parts. For example, 3,725,000 ms is 3725 s, which gives 1小时 with 125 s left, then 2分 with 5
	 * s left, then 5秒, so the result is "1小时2分5秒". 60,000 ms gives only "1分", and anything under
	 * 1000 ms gives an empty string.
	 */
	private String getCallTime(long time) {
		String timeDes = "";
		if (time == 0) {
			return timeDes;
		} else {
			long seconds = time / 1000;
			if (seconds >= 3600) {
				timeDes = seconds / 3600 + "小时";
				seconds = seconds % 3600;
			}
			// After the hour step, seconds is already below 3600, so the % 3600 leaves it unchanged.
			if (seconds % 3600 >= 60) {
				timeDes += seconds / 60 + "分";
				seconds = seconds % 60;
			}
			if (seconds % 60 > 0) {
				timeDes += seconds % 60 + "秒";
			}
			return timeDes;
		}

	}
}
