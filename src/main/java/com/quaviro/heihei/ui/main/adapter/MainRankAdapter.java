/*
 * Shows one row per ranking group, where each group is a list of RankingBean entries and the first
 * entry supplies the row's title and tag. Until setList is called, getCount reports zero. Each row
 * shows up to three round avatars taken from the group's first entries. Whether the first tag
 * equals a fixed string decides both the caption text and the mode passed to RankingListActivity
 * on click.
 */
package com.quaviro.heihei.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.userinfo.bean.RankingBean;
import com.quaviro.heihei.ui.userinfo.rankinglist.RankingListActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainRankAdapter extends BaseAdapter {
	/**
	 * The outer list holds the groups and each inner list holds one group's ranked entries. It
	 * stays null until setList is called.
	 */
	private List<List<RankingBean>> rankingList;
	private Context mContext;
	public MainRankAdapter(Context context){
		this.mContext = context;
	}
	
	public void setList(List<List<RankingBean>> rankingList){
		this.rankingList = rankingList;
		// Makes the list view rebind its rows with the new groups.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return rankingList==null?0:rankingList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final List<RankingBean> item;
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_ranking_item, null);
			holder = new ViewHolder();
			holder.ranking_layout = (RelativeLayout)convertView.findViewById(R.id.ranking_layout);
			holder.ranking_title = (TextView)convertView.findViewById(R.id.ranking_title);
			holder.ranking_01 = (RoundedImageView)convertView.findViewById(R.id.ranking_01);
			holder.ranking_02 = (RoundedImageView)convertView.findViewById(R.id.ranking_02);
			holder.ranking_03 = (RoundedImageView)convertView.findViewById(R.id.ranking_03);
			holder.rankingText = (TextView)convertView.findViewById(R.id.rankingText);
			
			// All three avatars get the same 38 dp radius, converted to pixels for this screen.
			// This is set once, when the row is inflated.
			holder.ranking_01.setCornerRadius(DensityUtil.dp2px(mContext, 38.0F));
			holder.ranking_02.setCornerRadius(DensityUtil.dp2px(mContext, 38.0F));
			holder.ranking_03.setCornerRadius(DensityUtil.dp2px(mContext, 38.0F));
			
			convertView.setTag(holder);
		}
		// Read after the inflate branch too, so new and recycled rows take the same path.
		holder = (ViewHolder)convertView.getTag();
		if(position < rankingList.size()){
			item = rankingList.get(position);
			if(item!=null){
				if(item.size()>0){
					if(item.get(0)!=null){
						holder.ranking_title.setText(item.get(0).getTag());
					}
				}
				// The caption depends on whether the first entry's tag equals this fixed string.
				// The same test picks the click target below.
				if(item.size()>0 && "\u4eba\u6c14\u699c".equals(item.get(0).getTag())){
					holder.rankingText.setText("\u4eca\u65e5\u62e8\u901a\u65f6\u957f\u4e0e\u8d60\u793c\u6392\u540d");
				}else{
					holder.rankingText.setText("\u4eca\u65e5\u63a5\u542c\u65f6\u957f\u4e0e\u6536\u793c\u6392\u540d");
				}
				// Avatar visibility follows the group size: three or more shows three avatars, two
				// hides the third, and one hides the second and third. Entries past the third are
				// never drawn.
				if(item.size()>=3){
					holder.ranking_02.setVisibility(View.VISIBLE);
					holder.ranking_03.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.get(0).getIcon(), holder.ranking_01);
					ImageLoader.getInstance().displayImage(item.get(1).getIcon(), holder.ranking_02);
					ImageLoader.getInstance().displayImage(item.get(2).getIcon(), holder.ranking_03);
				}
				if(item.size()==2){
					holder.ranking_02.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.get(0).getIcon(), holder.ranking_01);
					ImageLoader.getInstance().displayImage(item.get(1).getIcon(), holder.ranking_02);
					holder.ranking_03.setVisibility(View.GONE);
				}
				if(item.size()==1){
					ImageLoader.getInstance().displayImage(item.get(0).getIcon(), holder.ranking_01);
					holder.ranking_02.setVisibility(View.GONE);
					holder.ranking_03.setVisibility(View.GONE);
				}
				// The listener captures this row's group. Rebinding a recycled row replaces the
				// listener with one that reads the new group.
				holder.ranking_layout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						if(item.size()>0 && "\u4eba\u6c14\u699c".equals(item.get(0).getTag())){
							// Mode 0 goes with the fixed tag, and every other group opens mode 1.
							RankingListActivity.startRankInfoAct(mContext, 0);
						}else{
							RankingListActivity.startRankInfoAct(mContext, 1);
						}
					}
				});
			}
		}
		return convertView;
	}
	class ViewHolder{
		RelativeLayout ranking_layout;
		TextView ranking_title;
		RoundedImageView ranking_01;
		RoundedImageView ranking_02;
		RoundedImageView ranking_03;
		TextView rankingText;
	}
}
