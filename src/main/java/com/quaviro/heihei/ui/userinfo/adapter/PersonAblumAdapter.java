package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册 on the profile page, one thumbnail per photo. On the signed-in user's own page the
 * caller puts an empty PicBean at index 0, which this adapter draws as the "add photo" cell.
 * Every tap is reported with its position through OnMClickListener.
 */
public class PersonAblumAdapter extends BaseListAdapter<PicBean> {
	private String userId;
	private OnMClickListener onMClickListener = null;

	public interface OnMClickListener {
		void onClick(View v, int position);
	}

	public PersonAblumAdapter(Context context, List<PicBean> list, String userId) {
		super(context);
		this.userId = userId;
		if (list != null) {
			mList = list;
		} else {
			mList = new ArrayList<PicBean>();
		}
	}

	public void setOnMClickListener(OnMClickListener listener) {
		this.onMClickListener = listener;
	}

	/**
	 * True on the signed-in user's own album, where index 0 is the add cell.
	 */
	private boolean isSelf() {
		return userId != null && userId.equals(SessionManager.getInstance().getUserId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_ablum, null);
			holder = new ViewHolder();
			holder.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
			holder.private_tag = (TextView) convertView.findViewById(R.id.private_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PicBean item = mList.get(position);
		if (position == 0 && isSelf()) {
			holder.photo_img.setScaleType(ImageView.ScaleType.CENTER);
			holder.photo_img.setImageResource(R.drawable.adapter_add_photo);
			holder.private_tag.setVisibility(View.GONE);
		} else {
			holder.photo_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Cleared first so a recycled cell does not show the previous photo while loading.
			holder.photo_img.setImageDrawable(null);
			if (item != null) {
				// The thumbnail is preferred; without one the large picture is loaded.
				String url = item.getSmall();
				if (url == null || "".equals(url)) {
					url = item.getLarge();
				}
				ImageLoader.getInstance().displayImage(SessionManager.getInstance().passThrough(url), holder.photo_img);
				if ("1".equals(item.getPrivate())) {
					holder.private_tag.setVisibility(View.VISIBLE);
				} else {
					holder.private_tag.setVisibility(View.GONE);
				}
			} else {
				holder.private_tag.setVisibility(View.GONE);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMClickListener != null) {
					onMClickListener.onClick(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView photo_img;
		TextView private_tag;
	}
}
