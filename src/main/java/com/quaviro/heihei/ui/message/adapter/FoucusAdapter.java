/*
 * Renders the follow list from FoucusBean rows with the msg_foucus_item layout, binding the same
 * avatar, nickname, age, sex and VIP views as the fans list. Unlike the fans list, it hands the
 * icon address to ImageLoader directly, without SessionManager.passThrough. It reports long
 * presses on a row's item_layout to the OnLongItemClick callback given to the constructor, passing
 * the row position. Tapping the avatar opens PersonInfoActivity for the bean's user.
 */
package com.quaviro.heihei.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.ui.message.bean.FoucusBean;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 关注
 */
public class FoucusAdapter extends BaseListAdapter<FoucusBean> {

    /**
     * Must be non-null, since every long press calls it without a check.
     */
    private OnLongItemClick onLongItemClick;

    public FoucusAdapter(Context context, OnLongItemClick onLongItemClick) {
        super(context);
        this.onLongItemClick = onLongItemClick;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final FoucusBean item = mList.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.msg_foucus_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
            viewHolder.foucus_person = (RoundedImageView) view.findViewById(R.id.foucus_person);
            viewHolder.vip_img = (ImageView) view.findViewById(R.id.vip_img);
            viewHolder.person_name = (TextView) view.findViewById(R.id.person_name);
            viewHolder.sex_layout = (LinearLayout) view.findViewById(R.id.sex_layout);
            viewHolder.sex_img = (ImageView) view.findViewById(R.id.sex_img);
            viewHolder.txt_age_sex = (TextView) view.findViewById(R.id.txt_age_sex);

            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (item != null) {
            // The icon string reaches ImageLoader unchanged, so it must already be an address
            // ImageLoader can load.
            ImageLoader.getInstance().displayImage(item.getIcon(), viewHolder.foucus_person);
            viewHolder.foucus_person.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.person_name.setText(item.getNickname());
            viewHolder.foucus_person.setCornerRadius(DensityUtil.dp2px(mContext, 46.0F));
            viewHolder.foucus_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonInfoActivity.startPersonInfoAct(mContext, item.getUserid());
                }
            });
            // The listener is replaced on every bind, so after recycling it reports the row's
            // current position, not an earlier one.
            viewHolder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onLongItemClick.onLongItemClick(position);
                    // Returning false marks the long press as not consumed, so other handling of
                    // the same press can still run after the callback.
                    return false;
                }
            });
            viewHolder.txt_age_sex.setText(item.getAge());
            // Only "1" selects the girl icon and the women background; any other value, including
            // null, falls to the boy style.
            if ("1".equals(item.getSex())) {
                viewHolder.sex_img.setImageResource(R.drawable.icon_girl);
                viewHolder.sex_layout.setBackgroundResource(R.drawable.bg_women);
            } else {
                viewHolder.sex_img.setImageResource(R.drawable.icon_boy);
                viewHolder.sex_layout.setBackgroundResource(R.drawable.bg_men);
            }
            // The VIP mark is hidden only for "0"; every other value, including null, shows it.
            if ("0".equals(item.getIsvip())) {
                viewHolder.vip_img.setVisibility(View.GONE);
            } else {
                viewHolder.vip_img.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * pos is the position getView was bound with, usable as an index into the adapter's data.
     */
    public interface OnLongItemClick {
        void onLongItemClick(int pos);

    }

    class ViewHolder {
        RelativeLayout item_layout;
        RoundedImageView foucus_person;
        ImageView vip_img;
        TextView person_name;
        LinearLayout sex_layout;
        ImageView sex_img;
        TextView txt_age_sex;
    }
}
