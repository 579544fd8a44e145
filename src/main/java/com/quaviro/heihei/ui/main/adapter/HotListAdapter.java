/*
 * Fills the large rows of a user list from MainUserInfo: a square picture as wide as the screen,
 * nickname, level image, age and sex badge, verified and VIP marks, city, and ability tags or a
 * signature. New rows are inflated and their views cached in a ViewHold kept in the tag. Each bind
 * first resets the picture, then loads the user's icon through ImageLoader and, if present, the
 * video URL through Glide into the same view. All field binding runs inside one try block, so an
 * exception stops the rest of that row's binding but the view is still returned.
 */
package com.quaviro.heihei.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.BaseListAdapter;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.utils.log.Logger;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotListAdapter extends BaseListAdapter<MainUserInfo> {
    public HotListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MainUserInfo item = mList.get(position);
        ViewHold mViewHold = null;
        if (view == null) {
            // Inflated with a null parent; the views are then looked up once and kept in the
            // holder for reuse.
            view = LayoutInflater.from(mContext).inflate(R.layout.main_hot_item, null);
            mViewHold = new ViewHold();
            mViewHold.gy_self_img = (ImageView) view.findViewById(R.id.gy_self_img);
            mViewHold.gy_proving_tag = (ImageView) view.findViewById(R.id.gy_proving_tag);
            mViewHold.sex_layout = (LinearLayout) view.findViewById(R.id.sex_layout);
            mViewHold.sex_img = (ImageView) view.findViewById(R.id.sex_img);
            mViewHold.txt_age_sex = (TextView) view.findViewById(R.id.txt_age_sex);
            mViewHold.txt_level = (ImageView) view.findViewById(R.id.txt_level);
            mViewHold.gy_self_name = (TextView) view.findViewById(R.id.gy_self_name);
            mViewHold.txt_sign1 = (TextView) view.findViewById(R.id.txt_sign1);
            mViewHold.txt_sign2 = (TextView) view.findViewById(R.id.txt_sign2);
            mViewHold.txt_sign3 = (TextView) view.findViewById(R.id.txt_sign3);
            mViewHold.textSign = (TextView) view.findViewById(R.id.textSign);
            mViewHold.icon_vip = (ImageView) view.findViewById(R.id.icon_vip);
            mViewHold.address_txt = (TextView) view.findViewById(R.id.address_txt);
            mViewHold.address_icon = (ImageView) view.findViewById(R.id.address_icon);

            //用屏幕宽度作为图片的宽和高
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The cast requires gy_self_img's parent in main_hot_item to be a RelativeLayout.
            // Width and height both take the screen width, so a 1080 px wide screen gives a 1080
            // by 1080 picture. This sizing runs only for new rows; reused rows keep their size.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewHold.gy_self_img.getLayoutParams();
            lp.width = wm.getDefaultDisplay().getWidth();
            lp.height = wm.getDefaultDisplay().getWidth();
            mViewHold.gy_self_img.setLayoutParams(lp);
            view.setTag(mViewHold);
        } else {
            // A reused row gets back the holder that was stored in its tag when it was inflated.
            mViewHold = (ViewHold) view.getTag();
        }
        // Resets to the default picture first, so a recycled row does not keep the previous user's
        // image while the new one loads.
        // A video picture still loading for the row's earlier user is cancelled.
        Glide.with(mContext).clear(mViewHold.gy_self_img);
        mViewHold.gy_self_img.setImageResource(R.drawable.head_default_big);
        // A null item leaves the reset default picture in place, and every other field keeps the
        // previous user's content.
        if (item != null) {
            Logger.getInstance().log("HotListAdapter------ "+item.toString());
            try {
                // When the video URL is non-empty, Glide also loads it into the same view after
                // ImageLoader's request for the icon; a null or empty URL leaves only the icon
                // request.
                ImageLoader.getInstance().displayImage(item.getIcon(), mViewHold.gy_self_img);
                if (item.getVideourl() != null && !"".equals(item.getVideourl())) {
                    Glide.with(mContext).load(item.getVideourl()).into(mViewHold.gy_self_img);
                }
                mViewHold.gy_self_name.setText(item.getNickname());
                // Only "0" to "10" set a level image; other values leave whatever the reused row
                // showed.
                if ("0".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv0);
                } else if ("1".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv1);
                } else if ("2".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv2);
                } else if ("3".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv3);
                } else if ("4".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv4);
                } else if ("5".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv5);
                } else if ("6".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv6);
                } else if ("7".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv7);
                } else if ("8".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv8);
                } else if ("9".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv9);
                } else if ("10".equals(item.getLevel())) {
                    mViewHold.txt_level.setImageResource(R.drawable.lv10);
                }
                mViewHold.txt_age_sex.setText(item.getAge());
                // Only "1" gives the girl icon and women background; any other value, null
                // included, gives the boy icon and men background.
                if ("1".equals(item.getSex())) {
                    mViewHold.sex_img.setImageResource(R.drawable.icon_girl);
                    mViewHold.sex_layout.setBackgroundResource(R.drawable.bg_women);
                } else {
                    mViewHold.sex_img.setImageResource(R.drawable.icon_boy);
                    mViewHold.sex_layout.setBackgroundResource(R.drawable.bg_men);
                }

                if ("1".equals(item.getIsauth())) {
                    mViewHold.gy_proving_tag.setVisibility(View.VISIBLE);
                } else {
                    mViewHold.gy_proving_tag.setVisibility(View.GONE);
                }
                // Only "0" hides the VIP icon and shows the name in #FAFAFB; any other value, null
                // included, shows the icon and a #FF1B64 name.
                if ("0".equals(item.getIsvip())) {
                    mViewHold.icon_vip.setVisibility(View.GONE);
                    mViewHold.gy_self_name.setTextColor(Color.parseColor("#FAFAFB"));
                } else {
                    mViewHold.icon_vip.setVisibility(View.VISIBLE);
                    mViewHold.gy_self_name.setTextColor(Color.parseColor("#FF1B64"));
                }
                // The city text and its icon are shown or hidden together, and both are hidden for
                // a null or empty city.
                if (item.getCity() != null && !"".equals(item.getCity())) {
                    mViewHold.address_txt.setText(item.getCity());
                    mViewHold.address_txt.setVisibility(View.VISIBLE);
                    mViewHold.address_icon.setVisibility(View.VISIBLE);
                } else {
                    mViewHold.address_txt.setVisibility(View.GONE);
                    mViewHold.address_icon.setVisibility(View.GONE);
                }

                // Tags come from splitting the ability string on "/": "sing/dance/draw" fills all
                // three, while "sing" shows only the first. More than three parts match no branch,
                // so the tags stay as the reused row had them, though the signature is already
                // hidden.
                if (item.getAbility() != null && !"".equals(item.getAbility())) {
                    mViewHold.textSign.setVisibility(View.GONE);
                    String[] mSigns = item.getAbility().split("/");
                    if (mSigns.length == 3) {
                        mViewHold.txt_sign1.setText(mSigns[0]);
                        mViewHold.txt_sign2.setText(mSigns[1]);
                        mViewHold.txt_sign3.setText(mSigns[2]);
                        mViewHold.txt_sign1.setVisibility(View.VISIBLE);
                        mViewHold.txt_sign2.setVisibility(View.VISIBLE);
                        mViewHold.txt_sign3.setVisibility(View.VISIBLE);
                    } else if (mSigns.length == 2) {
                        mViewHold.txt_sign1.setText(mSigns[0]);
                        mViewHold.txt_sign2.setText(mSigns[1]);
                        mViewHold.txt_sign1.setVisibility(View.VISIBLE);
                        mViewHold.txt_sign2.setVisibility(View.VISIBLE);
                        mViewHold.txt_sign3.setVisibility(View.GONE);
                    } else if (mSigns.length == 1) {
                        mViewHold.txt_sign1.setText(mSigns[0]);
                        mViewHold.txt_sign1.setVisibility(View.VISIBLE);
                        mViewHold.txt_sign2.setVisibility(View.GONE);
                        mViewHold.txt_sign3.setVisibility(View.GONE);

                    }
                } else {
                    // With no abilities all tags are hidden and the signature text is shown
                    // instead.
                    mViewHold.txt_sign1.setVisibility(View.GONE);
                    mViewHold.txt_sign2.setVisibility(View.GONE);
                    mViewHold.txt_sign3.setVisibility(View.GONE);
                    mViewHold.textSign.setVisibility(View.VISIBLE);
                    mViewHold.textSign.setText(item.getTxtsign());
                }
            } catch (Exception e) {
                // The exception is only printed; the row is returned with whatever was bound
                // before it was thrown.
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Row views found once at inflation and reused for each later bind of that row.
     */
    class ViewHold {
        ImageView gy_self_img, gy_proving_tag, sex_img, txt_level, icon_vip, address_icon;
        LinearLayout sex_layout;
        TextView gy_self_name, txt_age_sex, txt_sign1, txt_sign2, txt_sign3,
                textSign, address_txt;
    }


}
