/*
 * Binds RankingBean rows into a leaderboard list. It inflates rank_info_item only for a new view
 * and keeps its child views in a ViewHolder stored with setTag. Each row takes one of three looks,
 * chosen from its list position and its parsed Sortid: a large first-place card, a medal card for
 * ranks two and three, or a plain numbered row. The constructor's tag, "1" or "2", picks the score
 * label shown beside each Kpi value. Tapping an avatar opens PersonInfoActivity for that row's
 * Userid.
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
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.ui.userinfo.bean.RankingBean;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RankInfoAdapter extends BaseListAdapter<RankingBean> {

	/**
	 * Ranking kind. Only "1" and "2" select a label; any other value leaves kpi_name null.
	 */
	private String mTag;
	private String kpi_name;

	public RankInfoAdapter(Context mContext, String tag) {
		super(mContext);
		this.mTag = tag;
		// The label is chosen here once, and getView makes the same choice again before it fills
		// txt_tag.
		if ("1".equals(mTag)) {
			kpi_name = "\u4eba\u6c14\u503c";
		} else if ("2".equals(mTag)) {
			kpi_name = "\u8d22\u5bcc\u503c";
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated and its children are looked up once. A recycled view brings its
		// holder in its tag, so each branch below sets every visibility it relies on.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_info_item, null);

			holder.index0_layout = (RelativeLayout) convertView.findViewById(R.id.index0_layout);
			holder.head_img0 = (RoundedImageView) convertView.findViewById(R.id.head_img0);
			// Avatar corner radii are converted from dp to pixels for the screen density: 80 dp on
			// the first-place card, 44 dp on plain rows and 50 dp on the medal card.
			holder.head_img0.setCornerRadius(DensityUtil.dp2px(mContext, 80.0F));
			holder.nick_name0 = (TextView) convertView.findViewById(R.id.nick_name0);
			holder.numerical0 = (TextView) convertView.findViewById(R.id.numerical0);
			holder.txt_tag0 = (TextView) convertView.findViewById(R.id.txt_tag0);
			holder.img_vip0 = (ImageView) convertView.findViewById(R.id.img_vip0);

			holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
			holder.head_img = (RoundedImageView) convertView.findViewById(R.id.head_img);
			holder.head_img.setCornerRadius(DensityUtil.dp2px(mContext, 44.0F));
			holder.img_vip = (ImageView) convertView.findViewById(R.id.img_vip);
			holder.text_index = (TextView) convertView.findViewById(R.id.text_index);
			holder.img_index = (ImageView) convertView.findViewById(R.id.img_index);

			holder.index_layout = (RelativeLayout) convertView.findViewById(R.id.index_layout);
			holder.head_img2 = (RoundedImageView) convertView.findViewById(R.id.head_img2);
			holder.head_img2.setCornerRadius(DensityUtil.dp2px(mContext, 50.0F));
			holder.back_img = (ImageView) convertView.findViewById(R.id.back_img);
			holder.index_icon = (ImageView) convertView.findViewById(R.id.index_icon);
			holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			holder.numerical = (TextView) convertView.findViewById(R.id.numerical);
			holder.txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// mList and mContext are held by BaseListAdapter.
		final RankingBean item = mList.get(position);

		if (null != item) {
			// Integer.parseInt throws on a null or non-numeric Sortid. The catch below prints the
			// error, and the view is still returned.
			try {
				Logger.getInstance().log("RankingBean : " + position);
				// The first-place card needs both index 0 and Sortid 1. For example, position 0
				// with Sortid "1" lands here, while position 0 with Sortid "2" falls to the next
				// test.
				if (position == 0 && Integer.parseInt(item.getSortid()) == 1) {
					holder.index0_layout.setVisibility(View.VISIBLE);
					holder.content_layout.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(item.getIcon(), holder.head_img0);
					holder.nick_name0.setText(item.getNickname());
					holder.numerical0.setText(item.getKpi());
					holder.txt_tag0.setText(kpi_name);
					// The badge shows only when Isvip is exactly "1"; null or any other value
					// hides it.
					if ("1".equals(item.getIsvip())) {
						holder.img_vip0.setVisibility(View.VISIBLE);
					} else {
						holder.img_vip0.setVisibility(View.GONE);
					}
					// Listeners are set again on every bind, so a recycled view opens the user of
					// the current item, which the listener captures through the final variable
					// item.
					holder.head_img0.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PersonInfoActivity.startPersonInfoAct(mContext, item.getUserid());
						}
					});
				} else if (position < 3 && Integer.parseInt(item.getSortid()) < 4) {// 前三名
					holder.index0_layout.setVisibility(View.GONE);
					holder.content_layout.setVisibility(View.VISIBLE);
					holder.index_layout.setVisibility(View.VISIBLE);
					holder.img_index.setVisibility(View.VISIBLE);
					holder.head_img.setVisibility(View.GONE);
					holder.text_index.setVisibility(View.GONE);
					if (item.getSortid().equals("2")) {
						holder.img_index.setImageResource(R.drawable.ranking_icon_2);
						holder.index_icon.setImageResource(R.drawable.ranking_pic2);
						holder.back_img.setBackgroundResource(R.drawable.bg_circle_a3bbd1);
					} else if (item.getSortid().equals("3")) {
						holder.img_index.setImageResource(R.drawable.ranking_icon_3);
						holder.index_icon.setImageResource(R.drawable.ranking_pic3);
						holder.back_img.setBackgroundResource(R.drawable.bg_circle_e69f79);
					}
					ImageLoader.getInstance().displayImage(item.getIcon(), holder.head_img2);
					holder.head_img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PersonInfoActivity.startPersonInfoAct(mContext, item.getUserid());
						}
					});
				} else {
					// Plain row for every other case. Its number comes from the position, not from
					// Sortid, so position 5 shows "6" and position 2 with Sortid "5" shows "3".
					holder.index0_layout.setVisibility(View.GONE);
					holder.content_layout.setVisibility(View.VISIBLE);
					holder.index_layout.setVisibility(View.GONE);
					holder.img_index.setVisibility(View.GONE);
					holder.head_img.setVisibility(View.VISIBLE);
					holder.text_index.setVisibility(View.VISIBLE);
					holder.text_index.setText((position + 1) + "");
					holder.head_img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PersonInfoActivity.startPersonInfoAct(mContext, item.getUserid());
						}
					});
					ImageLoader.getInstance().displayImage(item.getIcon(), holder.head_img);
				}

				// These lines run after all three branches. In the first-place case they fill the
				// content layout, which that branch has hidden.
				if ("1".equals(item.getIsvip())) {
					holder.img_vip.setVisibility(View.VISIBLE);
				} else {
					holder.img_vip.setVisibility(View.GONE);
				}

				holder.nick_name.setText(item.getNickname());
				if ("1".equals(mTag)) {
					kpi_name = "\u4eba\u6c14\u503c";
				} else if ("2".equals(mTag)) {
					kpi_name = "\u8d22\u5bcc\u503c";
				}
				holder.txt_tag.setText(kpi_name);
				holder.numerical.setText(item.getKpi());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated item. The fields ending in 0 belong to the
	 * first-place card, and head_img2, back_img and index_icon belong to the medal card.
	 */
	class ViewHolder {
		RelativeLayout index0_layout;
		RoundedImageView head_img0;
		TextView nick_name0;
		TextView numerical0;
		TextView txt_tag0;
		ImageView img_vip0;

		RelativeLayout content_layout;
		RoundedImageView head_img;
		ImageView img_vip;
		TextView text_index;
		ImageView img_index;

		RelativeLayout index_layout;
		RoundedImageView head_img2;
		ImageView back_img;
		ImageView index_icon;
		TextView nick_name;
		TextView numerical;
		TextView txt_tag;
	}
}
