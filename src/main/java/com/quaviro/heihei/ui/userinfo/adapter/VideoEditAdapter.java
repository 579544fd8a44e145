/*
 * Displays VideoEditInfo frames as images. Glide loads each image from its path, and a border is
 * drawn on items marked as selected. Items arrive one at a time through addItemVideoInfo or as a
 * whole list through setList. Both calls trigger notifyDataSetChanged, so the attached view binds
 * its rows again.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.userinfo.videoframe.VideoEditInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VideoEditAdapter extends BaseAdapter {

	private List<VideoEditInfo> lists = new ArrayList<VideoEditInfo>();
	private LayoutInflater inflater;
	private Context context;

	public VideoEditAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void addItemVideoInfo(VideoEditInfo info) {
		lists.add(info);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
	 * list show after the next refresh.
	 */
	public void setList(List<VideoEditInfo> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = inflater.inflate(R.layout.video_cover_item, null);
			viewHold.image = (ImageView) convertView.findViewById(R.id.image);
			viewHold.bg_border = convertView.findViewById(R.id.bg_border);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// The border follows isSelect on every bind, so changing the flag and refreshing moves the
		// highlight.
		if (lists.get(position).isSelect()) {
			viewHold.bg_border.setVisibility(View.VISIBLE);
		} else {
			viewHold.bg_border.setVisibility(View.GONE);
		}

		Glide.with(context)
				.load("file://" + lists.get(position).getPath())
				.into(viewHold.image);

		return convertView;
	}

	class ViewHold {
		ImageView image;
		View bg_border;
	}
}
