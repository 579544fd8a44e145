/*
 * Lists user search results, binding each MainUserInfo's avatar, nickname and "ID:"-prefixed user
 * id. The first match of the current keyword in the name and in the id is coloured. setKeywords
 * only stores the keyword, so highlights change when rows are next bound.
 */
package com.quaviro.heihei.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonSearchAdapter extends BaseListAdapter<MainUserInfo>{

	private Context mContext;
	/**
	 * A null or empty keyword turns highlighting off.
	 */
	private String keywords = "";
	/**
	 * Shared across rows and overwritten each time a match is coloured. It is rebuilt from the
	 * current text on every use.
	 */
	private SpannableString spannable = null;
	public PersonSearchAdapter(Context context) {
		super(context);
		this.mContext = context;
	}
	public void setKeywords(String keywords){
		this.keywords = keywords;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MainUserInfo info = mList.get(position);
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_search_item, null);
			holder = new ViewHolder();
			holder.dis_person = (RoundedImageView)convertView.findViewById(R.id.dis_person);
			holder.person_name = (TextView)convertView.findViewById(R.id.person_name);
			holder.userId = (TextView)convertView.findViewById(R.id.userId);
			convertView.setTag(holder);
		}
		holder = (ViewHolder)convertView.getTag();
		holder.dis_person.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.dis_person.setCornerRadius(DensityUtil.dp2px(mContext, 65.0F));
		// The default head is set before the loader runs, so a recycled row does not keep the
		// previous user's avatar while the new one loads.
		holder.dis_person.setImageResource(R.drawable.head_default);
		if(info!=null){
			ImageLoader.getInstance().displayImage(info.getIcon(),holder.dis_person);
			holder.person_name.setText(info.getNickname());
			holder.userId.setText("ID:" + info.getUserid());
			if(keywords != null && !"".equals(keywords)){
				if(info.getNickname().contains(keywords)){
					// The name view holds exactly the nickname, so indexOf gives the span
					// directly: name "abcab" with keyword "ab" gives start 0 and end 2. Only the
					// first match is coloured.
					int start = info.getNickname().indexOf(keywords);
					int end = start + keywords.length();
					spannable = new SpannableString(holder.person_name.getText().toString());
					spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.person_name.setText(spannable);
				}
				
				if(info.getUserid().contains(keywords)){
					// The index is taken in the displayed text, which includes the "ID:" prefix:
					// id "12345" with keyword "23" gives text "ID:12345", start 4 and end 6.
					int start = holder.userId.getText().toString().indexOf(keywords);
					int end = start + keywords.length();
					spannable = new SpannableString(holder.userId.getText().toString());
					spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.userId.setText(spannable);
				}
			}
		}
		return convertView;
	}
	class ViewHolder{
		RoundedImageView dis_person;
		TextView person_name;
		TextView userId;
	}

}
