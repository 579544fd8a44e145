/*
 * Feeds a list view an endless, repeating run of rows built from a mixed list of gift records,
 * discussion records and plain strings. The count is Integer.MAX_VALUE and each position is folded
 * back onto the list with position % size. getView inflates a row once, caches its views in a
 * holder, and shows one of three sub-layouts chosen by the element's runtime type.
 */
package com.quaviro.heihei.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.main.bean.Discussinfo;
import com.quaviro.heihei.ui.main.bean.Giftinfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewScrollAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Elements are told apart with instanceof in getView. Every lookup divides by this list's
	 * size, so it must hold at least one element.
	 */
	private List<Object> objList;
	private Context mContext;
	/**
	 * Written into the forname view of every row, whatever the element type.
	 */
	private String fromName = "";
	public ListViewScrollAdapter(Context _context,List<Object> objList,String fromName){
		this.mInflater = LayoutInflater.from(_context);
		this.objList = objList;
		this.mContext = _context;
		this.fromName = fromName;
	}

	@Override
	public int getCount() {
		// Reporting the largest int lets the list keep scrolling, while the real data repeats
		// every objList.size() rows.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position onto the list: with three elements, position 7 gives 7 % 3 = 1, the
		// second element.
		return objList.get(position % objList.size());  
	}

	@Override
	public long getItemId(int position) {
		// Ids repeat each cycle, so positions 1 and 4 of a three-element list both get id 1.
		return position% objList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		// A recycled row carries its holder in the tag, so the findViewById lookups run only for
		// freshly inflated rows.
		if (convertView == null) {
			holder = new ViewHoler();
			convertView = mInflater.inflate(R.layout.listview_scroll_item_layout, null);
			holder.text_gift_layout = (LinearLayout)convertView.findViewById(R.id.text_gift_layout);
			holder.forname = (TextView)convertView.findViewById(R.id.forname);
			holder.sended_gift_layout = (LinearLayout)convertView.findViewById(R.id.sended_gift_layout);
			holder.sended_gift_nickname = (TextView)convertView.findViewById(R.id.sended_gift_nickname);
			holder.sended_gift_giftname = (TextView)convertView.findViewById(R.id.sended_gift_giftname);
			holder.sended_gift_img = (ImageView)convertView.findViewById(R.id.sended_gift_img);
			holder.comment_layout = (LinearLayout)convertView.findViewById(R.id.comment_layout);
			holder.comment_nickname = (TextView)convertView.findViewById(R.id.comment_nickname);
			holder.comment_content = (TextView)convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler)convertView.getTag();
		}
		
		Object obj = objList.get(position % objList.size());
		holder.forname.setText(fromName);
		
		if(obj instanceof Giftinfo){//礼物消息
			Giftinfo giftinfo = (Giftinfo)obj;
			// Each branch sets all three sub-layouts, because a recycled row may still show the
			// layout of the type it last held.
			holder.text_gift_layout.setVisibility(View.GONE);
			holder.sended_gift_layout.setVisibility(View.VISIBLE);
			holder.comment_layout.setVisibility(View.GONE);
			holder.sended_gift_nickname.setText(giftinfo.getNickname()+": ");
			holder.sended_gift_giftname.setText(mContext.getResources().getString(R.string.sended_gift)+giftinfo.getGiftDetail().getGiftname());
			// The icon value goes through the session manager before the image loader gets it.
			String icon = SessionManager.getInstance().passThrough(giftinfo.getGiftDetail().getGifticon());
			ImageLoader.getInstance().displayImage(icon, holder.sended_gift_img);
		}else if(obj instanceof Discussinfo){//评论消息
			Discussinfo discussinfo = (Discussinfo)obj;
			holder.text_gift_layout.setVisibility(View.GONE);
			holder.sended_gift_layout.setVisibility(View.GONE);
			holder.comment_layout.setVisibility(View.VISIBLE);
			holder.comment_nickname.setText(discussinfo.getNickname()+": ");
			holder.comment_content.setText(discussinfo.getContent()+"  ");
		}else if(obj instanceof String){//普通消息
			// A String element only switches the layouts; its text is not written into any view.
			holder.text_gift_layout.setVisibility(View.VISIBLE);
			holder.sended_gift_layout.setVisibility(View.GONE);
			holder.comment_layout.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHoler{
		LinearLayout text_gift_layout;
		LinearLayout sended_gift_layout;
		TextView sended_gift_nickname;
		TextView sended_gift_giftname;
		ImageView sended_gift_img;
		LinearLayout comment_layout;
		TextView comment_nickname;
		TextView comment_content;
		TextView forname;
	}
}
