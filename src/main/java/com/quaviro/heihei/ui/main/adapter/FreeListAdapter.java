/*
 * Fills each row of a user list from a MainUserInfo: avatar, nickname, age, sex badge, level
 * image, VIP and verified marks, up to three ability tags or a text signature, and the city. Rows
 * are reused through a ViewHolder kept in the view's tag. Because of that reuse, the if/else pairs
 * set both the shown and the hidden state of their views, overwriting what an earlier user left in
 * the row. Tapping the avatar opens PersonInfoActivity for the user the row currently shows.
 */
package com.quaviro.heihei.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FreeListAdapter extends BaseListAdapter<MainUserInfo> {
    public FreeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // mList is the list held by BaseListAdapter, and position must be a valid index into it.
        final MainUserInfo item = mList.get(position);
        ViewHolder vh = null;
        // A new row is inflated with a null parent and its view lookups are stored once in a
        // ViewHolder; a reused row skips all of this.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.main_free_item, null);
            vh = new ViewHolder();
            vh.dis_person = (RoundedImageView) view.findViewById(R.id.dis_person);
            vh.online_able = (ImageView) view.findViewById(R.id.online_able);
            vh.person_name = (TextView) view.findViewById(R.id.person_name);
            vh.proving_tag = (ImageView) view.findViewById(R.id.proving_tag);
            vh.txt_age_sex = (TextView) view.findViewById(R.id.txt_age_sex);
            vh.txt_level = (ImageView) view.findViewById(R.id.txt_level);
            vh.txt_sign1 = (TextView) view.findViewById(R.id.txt_sign1);
            vh.txt_sign2 = (TextView) view.findViewById(R.id.txt_sign2);
            vh.txt_sign3 = (TextView) view.findViewById(R.id.txt_sign3);
            vh.textSign = (TextView) view.findViewById(R.id.textSign);
            vh.gy_location = (ImageView) view.findViewById(R.id.gy_location);
            vh.icon_vip = (ImageView) view.findViewById(R.id.icon_vip);
            vh.city = (TextView) view.findViewById(R.id.city);
            vh.sex_layout = (LinearLayout) view.findViewById(R.id.sex_layout);
            vh.sex_img = (ImageView) view.findViewById(R.id.sex_img);
            view.setTag(vh);
        }
        // Read from the tag for both new and reused rows, since a new holder was stored there just
        // above.
        vh = (ViewHolder) view.getTag();

        // A null item returns the view unchanged, so a reused row keeps the previous user's
        // content.
        if (item != null) {
            Logger.getInstance().log("item getTxtsign : "+item.getTxtsign());
            Logger.getInstance().log("item getIsauth : "+item.getIsauth());
            ImageLoader.getInstance().displayImage(item.getIcon(), vh.dis_person);
            vh.person_name.setText(item.getNickname());
            // The listener is set on every bind, so a reused avatar opens the user now shown
            // rather than the user it was first bound to.
            vh.dis_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonInfoActivity.startPersonInfoAct(mContext, item.getUserid());
                }
            });

            // Only the strings "0" to "10" pick a level image; any other value, null included,
            // leaves the image the view already had.
            if ("0".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv0);
            } else if ("1".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv1);
            } else if ("2".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv2);
            } else if ("3".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv3);
            } else if ("4".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv4);
            } else if ("5".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv5);
            } else if ("6".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv6);
            } else if ("7".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv7);
            } else if ("8".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv8);
            } else if ("9".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv9);
            } else if ("10".equals(item.getLevel())) {
                vh.txt_level.setImageResource(R.drawable.lv10);
            }

            vh.txt_age_sex.setText(item.getAge());

            // Only "1" gives the girl icon and women background; any other value, null included,
            // gives the boy icon and men background.
            if ("1".equals(item.getSex())) {
                vh.sex_img.setImageResource(R.drawable.icon_girl);
                vh.sex_layout.setBackgroundResource(R.drawable.bg_women);
            } else {
                vh.sex_img.setImageResource(R.drawable.icon_boy);
                vh.sex_layout.setBackgroundResource(R.drawable.bg_men);
            }

            // Only "0" hides the VIP icon and shows the name in #FFFFFF; any other value, null
            // included, shows the icon and colours the name #FF1B64.
            if ("0".equals(item.getIsvip())) {
                vh.icon_vip.setVisibility(View.GONE);
                vh.person_name.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                vh.icon_vip.setVisibility(View.VISIBLE);
                vh.person_name.setTextColor(Color.parseColor("#FF1B64"));
            }

            if ("1".equals(item.getIsauth())) {
                vh.proving_tag.setVisibility(View.VISIBLE);
            } else {
                vh.proving_tag.setVisibility(View.GONE);
            }

            // A non-empty ability string replaces the signature with tags split on "/". For
            // example, "sing/dance" gives two parts, so tags one and two show and tag three is
            // hidden. With more than three parts no branch runs, and the tags keep their earlier
            // text and visibility.
            if (item.getAbility() != null && !"".equals(item.getAbility())) {
                vh.textSign.setVisibility(View.GONE);
                String[] mSigns = item.getAbility().split("/");
                if (mSigns.length == 3) {
                    vh.txt_sign1.setText(mSigns[0]);
                    vh.txt_sign2.setText(mSigns[1]);
                    vh.txt_sign3.setText(mSigns[2]);
                    vh.txt_sign1.setVisibility(View.VISIBLE);
                    vh.txt_sign2.setVisibility(View.VISIBLE);
                    vh.txt_sign3.setVisibility(View.VISIBLE);
                } else if (mSigns.length == 2) {
                    vh.txt_sign1.setText(mSigns[0]);
                    vh.txt_sign2.setText(mSigns[1]);
                    vh.txt_sign1.setVisibility(View.VISIBLE);
                    vh.txt_sign2.setVisibility(View.VISIBLE);
                    vh.txt_sign3.setVisibility(View.GONE);
                } else if (mSigns.length == 1) {
                    vh.txt_sign1.setText(mSigns[0]);
                    vh.txt_sign1.setVisibility(View.VISIBLE);
                    vh.txt_sign2.setVisibility(View.GONE);
                    vh.txt_sign3.setVisibility(View.GONE);

                }
            } else {
                // Without abilities all three tags are hidden and the text signature is shown in
                // their place.
                vh.txt_sign1.setVisibility(View.GONE);
                vh.txt_sign2.setVisibility(View.GONE);
                vh.txt_sign3.setVisibility(View.GONE);
                vh.textSign.setVisibility(View.VISIBLE);
                vh.textSign.setText(item.getTxtsign());
            }
            // The location icon and the city text are shown or hidden together; a null or empty
            // city hides both.
            if (item.getCity() != null && !"".equals(item.getCity())) {
                vh.gy_location.setVisibility(View.VISIBLE);
                vh.city.setVisibility(View.VISIBLE);
                vh.city.setText(item.getCity());
            } else {
                vh.gy_location.setVisibility(View.GONE);
                vh.city.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Row views found once at inflation and reused on every later bind of that row.
     */
    class ViewHolder {
        RoundedImageView dis_person;
        ImageView online_able;
        TextView person_name;
        ImageView proving_tag;
        TextView txt_sign1, txt_sign2, txt_sign3, txt_age_sex;
        LinearLayout sex_layout;
        ImageView sex_img, txt_level, gy_location, icon_vip;
        TextView textSign;
        TextView city;
    }


}
