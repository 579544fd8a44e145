/*
 * Draws the footprint list, one row per FeetBean taken from the list and context kept by
 * BaseListAdapter. Each row shows the user's avatar, nickname, age, a sex badge, a VIP marker and
 * a formatted date, and tapping the avatar opens PersonInfoActivity for that user id. Only binding
 * happens here; list storage and counting come from the base class.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.ui.userinfo.bean.FeetBean;
import com.quaviro.heihei.utils.DateUtils;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 脚印 apter
 */
public class FootPrintAdapter extends BaseListAdapter<FeetBean> {
    public FootPrintAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {

        final FeetBean item = mList.get(position);
        ViewHolder holder;
        // A holder is built only for a freshly inflated row and stored in its tag; the shared read
        // below then serves both new and recycled rows.
        if (null == convertview) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.myself_footprint_me, null);
            holder = new ViewHolder();
            holder.foucus_person = (RoundedImageView) convertview.findViewById(R.id.foucus_person);
            holder.vip_img = (ImageView) convertview.findViewById(R.id.vip_img);
            holder.person_name = (TextView) convertview.findViewById(R.id.person_name);
            holder.sex_layout = (LinearLayout) convertview.findViewById(R.id.sex_layout);
            holder.sex_img = (ImageView) convertview.findViewById(R.id.sex_img);
            holder.txt_age_sex = (TextView) convertview.findViewById(R.id.txt_age_sex);
            holder.txt_date = (TextView) convertview.findViewById(R.id.txt_date);
            convertview.setTag(holder);
        }
        holder = (ViewHolder) convertview.getTag();
        if (item != null) {
            // The icon value goes through SessionManager.passThrough before it is used as the
            // image address.
            String image_path = SessionManager.getInstance().passThrough(item.getIcon());

            ImageLoader.getInstance().displayImage(image_path, holder.foucus_person);
            holder.foucus_person.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.person_name.setText(item.getNickname());
            holder.foucus_person.setCornerRadius(DensityUtil.dp2px(mContext, 46));
            // The listener is replaced on every bind so a recycled row opens the user of its
            // current item, not of the one it showed before.
            holder.foucus_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonInfoActivity.startPersonInfoAct(mContext, item.getUserid());
                }
            });
            holder.txt_age_sex.setText(item.getAge());
            // Only the exact string "1" picks the girl styling; any other value, null included,
            // falls to the boy styling.
            if ("1".equals(item.getSex())) {//女
                holder.sex_img.setImageResource(R.drawable.icon_girl);
                holder.sex_layout.setBackgroundResource(R.drawable.bg_women);
            } else {//男
                holder.sex_img.setImageResource(R.drawable.icon_boy);
                holder.sex_layout.setBackgroundResource(R.drawable.bg_men);
            }
            // The VIP mark is hidden only for the exact string "0"; null or any other value shows
            // it. Both branches set visibility so a recycled row never keeps the previous state.
            if ("0".equals(item.getIsvip())) {
                holder.vip_img.setVisibility(View.GONE);
            } else {
                holder.vip_img.setVisibility(View.VISIBLE);
            }
            // The raw date value is formatted by DateUtils.formatDate before display.
            holder.txt_date.setText(DateUtils.formatDate(item.getDate()));
        }
        return convertview;
    }

    class ViewHolder {
        RoundedImageView foucus_person;
        TextView person_name;
        ImageView vip_img;
        LinearLayout sex_layout;
        ImageView sex_img;
        TextView txt_age_sex;
        TextView txt_date;
    }
}
