/*
 * Binds a list whose rows each hold up to four blocked users, laid out as four fixed slots in
 * setting_black_list_item. getView fills slot i from element i of the row's list with an avatar, a
 * nickname and a remove icon. Tapping the avatar opens that user's profile. Tapping the icon
 * reports the row position and slot index to the TextCallback set through setTextCallback. Slots
 * past the end of the row become INVISIBLE rather than GONE, so they keep their space and the
 * filled slots stay in place.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.ui.userinfo.bean.BlackListBean;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BlackListAdapter extends BaseListAdapter<List<BlackListBean>> {
	/**
	 * Receives remove-icon taps; it must be set before any icon is tapped, because the listeners
	 * call it without a null check.
	 */
	private TextCallback textcallback = null;
	
	/**
	 * which is the adapter position of the row and num is the slot within it, from 0 to 3; for
	 * example, the third user in the second row reports (1, 2).
	 */
	public interface TextCallback {
		public void onBlackListen(int which,int num);
	}
	public BlackListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is itself a list of users, and only its elements 0 to 3 are displayed.
		final List<BlackListBean> row = mList.get(position);
		// A view is inflated only when none is recycled, and its lookups are kept in a ViewHolder
		// tag, so later binds only reset content and listeners.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.setting_black_list_item, null);
			holder = new ViewHolder();
			holder.ll_1 = (RelativeLayout) convertView.findViewById(R.id.ll_1);
			holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			holder.foucus_person = (RoundedImageView) convertView
					.findViewById(R.id.foucus_person);
			holder.person_1 = (TextView) convertView.findViewById(R.id.person_1);

			holder.ll_2 = (RelativeLayout) convertView.findViewById(R.id.ll_2);
			holder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			holder.foucus_person_2 = (RoundedImageView) convertView
					.findViewById(R.id.foucus_person_2);
			holder.person_2 = (TextView) convertView.findViewById(R.id.person_2);

			holder.ll_3 = (RelativeLayout) convertView.findViewById(R.id.ll_3);
			holder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
			holder.foucus_person_3 = (RoundedImageView) convertView
					.findViewById(R.id.foucus_person_3);
			holder.person_3 = (TextView) convertView.findViewById(R.id.person_3);

			holder.ll_4 = (RelativeLayout) convertView.findViewById(R.id.ll_4);
			holder.img_4 = (ImageView) convertView.findViewById(R.id.img_4);
			holder.foucus_person_4 = (RoundedImageView) convertView
					.findViewById(R.id.foucus_person_4);
			holder.person_4 = (TextView) convertView.findViewById(R.id.person_4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null row leaves the recycled view's slots as they are.
		if (row==null) {
			return convertView;
		}
		// 黑名单列表人数
		int count = row.size();
		// -----------------------黑名单列表-------------------------
				if (count > 0) {
					// Slot 0 needs at least one element, and slots 1, 2 and 3 need counts above 1,
					// 2 and 3; a row of two users shows two slots and hides the last two.
					holder.ll_1.setVisibility(View.VISIBLE);
					// A null element keeps its slot visible but skips binding it.
					if (row.get(0) != null) {
						final BlackListBean bean = row.get(0);
						// The icon path goes through the session's passThrough before the image
						// loader fills the avatar asynchronously.
						String icon_url = SessionManager.getInstance()
								.passThrough(bean.getIcon());
						ImageLoader.getInstance().displayImage(icon_url,
								holder.foucus_person);
						holder.foucus_person
								.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.person_1.setText(bean.getNickname());
						// The radius is 50dp converted to pixels for this screen, which rounds the
						// FIT_XY avatar.
						holder.foucus_person.setCornerRadius(DensityUtil
								.dip2px(mContext, 50));
						holder.foucus_person.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// bean is captured per bind, so a tap opens the user bound at that
								// moment, not one from a later reuse of the view.
								PersonInfoActivity.startPersonInfoAct(mContext,bean.getUserid());
							}
						});
						// This listener is set again on each bind of a non-null element and
						// captures this call's position, so a reused view reports the row it now
						// shows.
						holder.img_1.setOnClickListener(new View.OnClickListener() {
 							
							@Override
							public void onClick(View v) {
								textcallback.onBlackListen(position,0);
							}
						});
					}
			
				} else {
					holder.ll_1.setVisibility(View.INVISIBLE);
				}
				if (count > 1) {
					holder.ll_2.setVisibility(View.VISIBLE);
					if (row.get(1) != null) {
						final BlackListBean bean = row.get(1);
						String icon_url = SessionManager.getInstance()
								.passThrough(bean.getIcon());
						ImageLoader.getInstance().displayImage(icon_url,
								holder.foucus_person_2);
						holder.foucus_person_2
								.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.person_2.setText(bean.getNickname());
						holder.foucus_person_2.setCornerRadius(DensityUtil
								.dip2px(mContext, 50));
						holder.foucus_person_2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PersonInfoActivity.startPersonInfoAct(mContext,bean.getUserid());
							}
						});
					holder.img_2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							textcallback.onBlackListen(position, 1);
						}
					});
					}
				} else {
					holder.ll_2.setVisibility(View.INVISIBLE);
				}
				if (count > 2) {
					holder.ll_3.setVisibility(View.VISIBLE);
					if (row.get(2) != null) {
						final BlackListBean bean = row.get(2);
						String icon_url = SessionManager.getInstance()
								.passThrough(bean.getIcon());
						ImageLoader.getInstance().displayImage(icon_url,
								holder.foucus_person_3);
						holder.foucus_person_3
								.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.person_3.setText(bean.getNickname());
						holder.foucus_person_3.setCornerRadius(DensityUtil
								.dip2px(mContext, 50));
						holder.foucus_person_3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PersonInfoActivity.startPersonInfoAct(mContext,bean.getUserid());
							}
						});
						holder.img_3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								textcallback.onBlackListen(position, 2);
							}
						});
					}
				} else {
					holder.ll_3.setVisibility(View.INVISIBLE);
				}
				if (count > 3) {
					holder.ll_4.setVisibility(View.VISIBLE);
					if (row.get(3) != null) {
						final BlackListBean bean = row.get(3);
						String icon_url = SessionManager.getInstance()
								.passThrough(bean.getIcon());
						ImageLoader.getInstance().displayImage(icon_url,
								holder.foucus_person_4);
						holder.foucus_person_4
								.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.person_4.setText(bean.getNickname());
						holder.foucus_person_4.setCornerRadius(DensityUtil
								.dip2px(mContext, 50));
						holder.foucus_person_4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PersonInfoActivity.startPersonInfoAct(mContext,bean.getUserid());
							}
						});
						holder.img_4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								textcallback.onBlackListen(position, 3);
							}
						});
					}
				} else {
					holder.ll_4.setVisibility(View.INVISIBLE);
				}
		return convertView;
			}
	
	/**
	 * Replaces any earlier callback; the adapter holds only one.
	 */
	public void setTextCallback(TextCallback listen) {
		textcallback = listen;
	}

	/**
	 * Holds each slot's container, avatar, name and remove icon, found once per inflated view.
	 */
	class ViewHolder {
		RoundedImageView foucus_person;
		TextView person_1;
		RelativeLayout ll_1;
		RoundedImageView foucus_person_2;
		TextView person_2;
		RelativeLayout ll_2;
		RoundedImageView foucus_person_3;
		TextView person_3;
		RelativeLayout ll_3;
		RoundedImageView foucus_person_4;
		TextView person_4;
		RelativeLayout ll_4;
		ImageView img_1;
		ImageView img_2;
		ImageView img_3;
		ImageView img_4;
	}

}
