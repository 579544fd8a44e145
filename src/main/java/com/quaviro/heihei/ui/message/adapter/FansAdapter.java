/*
 * Renders the fans list, one row per FoucusBean in the mList inherited from BaseListAdapter, using
 * the same msg_foucus_item layout as the follow list. For each bean it loads the avatar through
 * SessionManager.passThrough and ImageLoader. It then shows the nickname, age, sex badge and VIP
 * mark, and opens PersonInfoActivity for the bean's user when the avatar is tapped. Child views
 * are cached in a ViewHolder stored as the row tag.
 */
package com.quaviro.heihei.ui.message.adapter;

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
import com.quaviro.heihei.ui.message.bean.FoucusBean;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 粉丝
 */
public class FansAdapter extends BaseListAdapter<FoucusBean> {

    public FansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The bean is read first and declared final, so the click listener created below captures
        // this row's bean.
        final FoucusBean item = mList.get(i);
        // Only a newly inflated row builds a ViewHolder; a recycled row already carries one in its
        // tag, which is read just below.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.msg_foucus_item,null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.foucus_person = (RoundedImageView) view.findViewById(R.id.foucus_person);
            viewHolder.vip_img = (ImageView) view.findViewById(R.id.vip_img);
            viewHolder.person_name = (TextView) view.findViewById(R.id.person_name);
            viewHolder.sex_layout = (LinearLayout) view.findViewById(R.id.sex_layout);
            viewHolder.sex_img = (ImageView) view.findViewById(R.id.sex_img);
            viewHolder.txt_age_sex = (TextView) view.findViewById(R.id.txt_age_sex);

            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // A null bean skips all binding, so the row keeps whatever it showed before.
        if (item != null) {
            String url = SessionManager.getInstance().passThrough(item.getIcon());
            ImageLoader.getInstance().displayImage(url, viewHolder.foucus_person);
            viewHolder.foucus_person.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.person_name.setText(item.getNickname());
            // The corner radius is 46 dp, converted to pixels for the device by DensityUtil.dp2px.
            viewHolder.foucus_person.setCornerRadius(DensityUtil.dp2px(mContext, 46.0F));
            // A new listener is set on each bind and replaces the one from the row's previous
            // bean, so a tap opens the user shown now.
            viewHolder.foucus_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonInfoActivity.startPersonInfoAct(mContext, item.getUserid());
                }
            });
            viewHolder.txt_age_sex.setText(item.getAge());
            // Only the string "1" selects the girl icon and the women background; any other sex
            // value, including null, shows the boy style.
            if ("1".equals(item.getSex())) {
                viewHolder.sex_img.setImageResource(R.drawable.icon_girl);
                viewHolder.sex_layout.setBackgroundResource(R.drawable.bg_women);
            } else {
                viewHolder.sex_img.setImageResource(R.drawable.icon_boy);
                viewHolder.sex_layout.setBackgroundResource(R.drawable.bg_men);
            }
            // The VIP mark is hidden only for "0"; null or any other value shows it.
            if ("0".equals(item.getIsvip())) {
                viewHolder.vip_img.setVisibility(View.GONE);
            } else {
                viewHolder.vip_img.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    class ViewHolder {
        RoundedImageView foucus_person;
        ImageView vip_img;
        TextView person_name;
        LinearLayout sex_layout;
        ImageView sex_img;
        TextView txt_age_sex;
    }
}
