/*
 * Binds a ListView in which each list item holds one or two nearby users side by side, drawn from
 * a list of rows that setList copies in. For each row, getView fills the first user's views and,
 * only when the row has two entries, the second user's views, including avatar, name, level, age,
 * sex, verification and VIP marks, tags, call rates and an optional video preview. Tapping an
 * avatar toggles that user's chat panel through the shared selectUser field, then redraws the
 * whole list so at most one panel stays open. Call buttons pass the user id to the PhoneCall
 * callback given to the constructor, while profile and video taps start activities from the stored
 * context.
 */
package com.quaviro.heihei.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.ui.userinfo.activity.PlayVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose items are rows of users rather than single users, so getCount counts rows and
 * every position resolves to a List whose index 0 is the first slot and index 1 the second slot.
 */
public class NearbyListAdapter extends BaseAdapter {

    /**
     * Context kept for starting PersonInfoActivity and PlayVideoActivity from click listeners.
     */
    private Context       mContext;
    private LayoutInflater inflater;
    /**
     * Rows shown by the list; stays null until setList is first called, which getCount treats as
     * an empty list.
     */
    private List<List<MainUserInfo>> mList;
    /**
     * Receiver of voice and video call requests; the adapter only forwards the tapped user's id
     * and does no calling itself.
     */
    private PhoneCall     phoneCall;
    /**
     * User id whose chat panel is open, shared by every row; it starts empty so no panel is open,
     * and each bind compares it with the row's user ids to decide panel visibility.
     */
    private String        selectUser = "";

    /**
     * The inflater is created once here from the given context and reused for every new item view.
     */
    public NearbyListAdapter(Context context, PhoneCall phoneCall) {
        this.mContext = context;
        this.phoneCall = phoneCall;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the displayed rows with the entries of the given list and redraws; the adapter
     * fills its own list instead of keeping the caller's, so later changes to the caller's outer
     * list do not reach the adapter.
     */
    public void setList(List<List<MainUserInfo>> list) {
        // The internal list is created on first use and cleared afterwards, so the same instance
        // is reused across updates.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(list);
        // Tells the ListView to rebuild its visible items from the new rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView asks for no views before setList has
        // run.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a whole row (a List of one or two users), not a single user.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id; ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created below can reach the same holder's views.
        final ViewHold holder;
        // A new item view is inflated only when the ListView has none to recycle; each lookup then
        // runs once per inflated view and is cached in a ViewHold attached with setTag.
        if (convertView == null) {
            holder = new ViewHold();
            // Inflated without a parent, so the view is not attached here; the ListView attaches
            // it after getView returns.
            convertView = inflater.inflate(R.layout.main_nearby_item, null);
            holder.item_layout01 = convertView.findViewById(R.id.item_layout01);
            holder.item_layout02 = convertView.findViewById(R.id.item_layout02);
            holder.buttom_layout1 = convertView.findViewById(R.id.buttom_layout1);
            holder.buttom_layout2 = convertView.findViewById(R.id.buttom_layout2);

            holder.head_image1 = convertView.findViewById(R.id.head_image1);
            holder.person_name1 = convertView.findViewById(R.id.person_name1);
            holder.sex_layout1 = convertView.findViewById(R.id.sex_layout1);
            holder.sex_img1 = convertView.findViewById(R.id.sex_img1);
            holder.txt_age1 = convertView.findViewById(R.id.txt_age1);
            holder.txt_level01 = convertView.findViewById(R.id.txt_level01);
            holder.txt_sign1 = convertView.findViewById(R.id.txt_sign1);
            holder.txt_sign2 = convertView.findViewById(R.id.txt_sign2);
            holder.txt_sign3 = convertView.findViewById(R.id.txt_sign3);
            holder.textSign01 = convertView.findViewById(R.id.textSign01);

            holder.head_image2 = convertView.findViewById(R.id.head_image2);
            holder.person_name2 = convertView.findViewById(R.id.person_name2);
            holder.sex_layout2 = convertView.findViewById(R.id.sex_layout2);
            holder.sex_img2 = convertView.findViewById(R.id.sex_img2);
            holder.txt_age2 = convertView.findViewById(R.id.txt_age2);
            holder.txt_level02 = convertView.findViewById(R.id.txt_level02);
            holder.txt_sign1_1 = convertView.findViewById(R.id.txt_sign1_1);
            holder.txt_sign2_1 = convertView.findViewById(R.id.txt_sign2_1);
            holder.txt_sign3_1 = convertView.findViewById(R.id.txt_sign3_1);
            holder.textSign02 = convertView.findViewById(R.id.textSign02);

            holder.gy_video01 = convertView.findViewById(R.id.gy_video01);
            holder.video_time01 = convertView.findViewById(R.id.video_time01);
            holder.gy_video02 = convertView.findViewById(R.id.gy_video02);
            holder.video_time02 = convertView.findViewById(R.id.video_time02);

            holder.chat_layout1 = convertView.findViewById(R.id.chat_layout1);
            holder.chat_layout2 = convertView.findViewById(R.id.chat_layout2);
            holder.voice_chat1 = convertView.findViewById(R.id.voice_chat1);
            holder.voice_chat2 = convertView.findViewById(R.id.voice_chat2);
            holder.video_chat1 = convertView.findViewById(R.id.video_chat1);
            holder.video_chat2 = convertView.findViewById(R.id.video_chat2);

            holder.voice_rate1 = convertView.findViewById(R.id.voice_rate1);
            holder.video_rate1 = convertView.findViewById(R.id.video_rate1);
            holder.voice_rate2 = convertView.findViewById(R.id.voice_rate2);
            holder.video_rate2 = convertView.findViewById(R.id.video_rate2);

            holder.voiceTime01 = convertView.findViewById(R.id.voiceTime01);
            holder.videoTime01 = convertView.findViewById(R.id.videoTime01);
            holder.voiceTime02 = convertView.findViewById(R.id.voiceTime02);
            holder.videoTime02 = convertView.findViewById(R.id.videoTime02);
            holder.active_voice01 = convertView.findViewById(R.id.active_voice01);
            holder.active_video01 = convertView.findViewById(R.id.active_video01);
            holder.active_voice02 = convertView.findViewById(R.id.active_voice02);
            holder.active_video02 = convertView.findViewById(R.id.active_video02);
            holder.line001 = convertView.findViewById(R.id.line001);
            holder.line002 = convertView.findViewById(R.id.line002);

            holder.voice_phone1 = convertView.findViewById(R.id.voice_phone1);
            holder.voice_phone2 = convertView.findViewById(R.id.voice_phone2);
            holder.video_phone1 = convertView.findViewById(R.id.video_phone1);
            holder.video_phone2 = convertView.findViewById(R.id.video_phone2);
            holder.gy_proving_tag1=convertView.findViewById(R.id.gy_proving_tag1);
            holder.gy_proving_tag2=convertView.findViewById(R.id.gy_proving_tag2);
            holder.icon_vip1=convertView.findViewById(R.id.icon_vip1);
            holder.icon_vip2=convertView.findViewById(R.id.icon_vip2);
            convertView.setTag(holder);
        } else {
            // A recycled view brings back the holder it was created with, so every field below
            // must be reset for the new row or it keeps the previous row's state.
            holder = (ViewHold) convertView.getTag();
        }


        // Each row must hold at least one user, since index 0 is read unconditionally; index 1 is
        // bound only when the row has exactly two.
        final List<MainUserInfo> userRow = mList.get(position);

        // Both chat panels start hidden on every bind; the selectUser comparisons further down
        // decide which, if any, becomes visible again.
        holder.chat_layout1.setVisibility(View.GONE);
        holder.chat_layout2.setVisibility(View.GONE);

        // Toggles the first user's chat panel. Opening stores that user's id in selectUser and
        // closing clears it; the following full redraw then rebinds every row from selectUser, so
        // a panel opened earlier for another user closes.
        holder.head_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.chat_layout1.getVisibility() == View.VISIBLE) {
                    holder.chat_layout1.setVisibility(View.GONE);
                    selectUser = "";
                } else {
                    selectUser = userRow.get(0).getUserid();
                    holder.chat_layout1.setVisibility(View.VISIBLE);
                }
                // Forces a rebind of all visible rows; without it, a previously opened panel in
                // another row would stay visible alongside the new one.
                notifyDataSetChanged();
            }
        });

        // Same toggle for the second slot; it reads index 1 only when tapped, after the row has
        // been bound.
        holder.head_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.chat_layout2.getVisibility() == View.VISIBLE) {
                    holder.chat_layout2.setVisibility(View.GONE);
                    selectUser = "";
                } else {
                    selectUser = userRow.get(1).getUserid();
                    holder.chat_layout2.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
        });

        // All binding and the remaining listeners are applied only to a non-null row.
        if (userRow != null) {

            // Both avatars are first reset to the default image, so a recycled view does not show
            // the previous row's faces while the new images load.
            holder.head_image1.setImageResource(R.drawable.head_default2);
            holder.head_image2.setImageResource(R.drawable.head_default2);

            // The video preview and its duration appear only for a non-null, non-empty video URL;
            // otherwise both are hidden so recycled views lose an earlier preview.
            if (userRow.get(0).getVideourl() != null && !"".equals(userRow.get(0).getVideourl())) {
                holder.gy_video01.setVisibility(View.VISIBLE);
                holder.video_time01.setVisibility(View.VISIBLE);
                // Duration is shown as the raw value with a closing-quote character appended, for
                // example "15" becomes 15”.
                holder.video_time01.setText(userRow.get(0).getVideotime() + "”");
            } else {
                holder.gy_video01.setVisibility(View.GONE);
                holder.video_time01.setVisibility(View.GONE);
            }
            // Both call-time labels get their value plus an hour suffix; the checks below decide
            // whether they are shown at all.
            holder.voiceTime01.setText(userRow.get(0).getVoicecalltime() + "小时");
            holder.videoTime01.setText(userRow.get(0).getVideocalltime() + "小时");
            // A voice call time of exactly "0" hides the voice label, its icon and the divider
            // between voice and video; any other string, including null, keeps them visible.
            if ("0".equals(userRow.get(0).getVoicecalltime())) {
                holder.voiceTime01.setVisibility(View.GONE);
                holder.active_voice01.setVisibility(View.GONE);
                holder.line001.setVisibility(View.GONE);
            } else {
                holder.voiceTime01.setVisibility(View.VISIBLE);
                holder.active_voice01.setVisibility(View.VISIBLE);
            }

            // The video call time follows the same rule and also hides the divider, so the divider
            // is hidden when either value is "0".
            if ("0".equals(userRow.get(0).getVideocalltime())) {
                holder.videoTime01.setVisibility(View.GONE);
                holder.active_video01.setVisibility(View.GONE);
                holder.line001.setVisibility(View.GONE);
            } else {
                holder.videoTime01.setVisibility(View.VISIBLE);
                holder.active_video01.setVisibility(View.VISIBLE);
            }

            // The divider is shown again only when neither time is "0". For example, voice "3"
            // with video "0" leaves it hidden from the branch above, while voice "2" with video
            // "5" shows it here.
            if (!"0".equals(userRow.get(0).getVoicecalltime()) && !"0".equals(userRow.get(0).getVideocalltime())) {
                holder.line001.setVisibility(View.VISIBLE);
            }

            // Re-set on every bind so a recycled view plays the current row's video. The fixed "0"
            // is passed through to PlayVideoActivity unchanged.
            holder.gy_video01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayVideoActivity.start(mContext, userRow.get(0).getVideourl(), userRow.get(0).getUserid(), "0", userRow.get(0).getIcon(), userRow.get(0).getNickname());
                }
            });
            // Restores the first user's open chat panel after a redraw when that user is the one
            // stored in selectUser.
            if (selectUser.equals(userRow.get(0).getUserid())) {
                holder.chat_layout1.setVisibility(View.VISIBLE);
            } else {
                holder.chat_layout1.setVisibility(View.GONE);
            }
            // Only an isauth value of "1" shows the verification tag; every other value hides it.
            if ("1".equals(userRow.get(0).getIsauth())) {
                holder.gy_proving_tag1.setVisibility(View.VISIBLE);
            } else {
                holder.gy_proving_tag1.setVisibility(View.GONE);
            }
            // The second slot's tags are hidden up front because the second-slot branch below does
            // not run for single-user rows and would otherwise leave a recycled view's tags
            // visible.
            holder.txt_sign1_1.setVisibility(View.GONE);
            holder.txt_sign2_1.setVisibility(View.GONE);
            holder.txt_sign3_1.setVisibility(View.GONE);
            holder.item_layout01.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the second slot's space in the layout while hiding
            // its content; it is made visible again only for two-user rows.
            holder.item_layout02.setVisibility(View.INVISIBLE);
            // The icon value goes through SessionManager.passThrough, and the result is the
            // address ImageLoader loads into the first avatar.
            String topportUrl = SessionManager.getInstance().passThrough(userRow.get(0).getIcon());
            ImageLoader.getInstance().displayImage(topportUrl, holder.head_image1);
            holder.person_name1.setText(userRow.get(0).getNickname());
            // Level strings "0" to "10" each select the matching badge drawable; any other value,
            // including null, leaves the ImageView's current image untouched.
            if ("0".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv0);
            } else if ("1".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv1);
            } else if ("2".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv2);
            } else if ("3".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv3);
            } else if ("4".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv4);
            } else if ("5".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv5);
            } else if ("6".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv6);
            } else if ("7".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv7);
            } else if ("8".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv8);
            } else if ("9".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv9);
            } else if ("10".equals(userRow.get(0).getLevel())) {
                holder.txt_level01.setImageResource(R.drawable.lv10);
            }
            // Age is set as text directly from the user record.
            holder.txt_age1.setText(userRow.get(0).getAge());
            // A sex value of "1" picks the girl icon and women background; every other value,
            // including null, picks the boy icon and men background.
            if ("1".equals(userRow.get(0).getSex())) {
                holder.sex_img1.setImageResource(R.drawable.icon_girl);
                holder.sex_layout1.setBackgroundResource(R.drawable.bg_women);
            } else {
                holder.sex_img1.setImageResource(R.drawable.icon_boy);
                holder.sex_layout1.setBackgroundResource(R.drawable.bg_men);
            }

            // Without an ability string, the free-text signature is shown in place of the tag
            // views; otherwise the signature is hidden and up to three tags are built from the
            // ability string.
            if (userRow.get(0).getAbility() == null || "".equals(userRow.get(0).getAbility())) {
                holder.textSign01.setVisibility(View.VISIBLE);
                holder.textSign01.setText(userRow.get(0).getTxtsign());
                holder.txt_sign1.setVisibility(View.GONE);
                holder.txt_sign2.setVisibility(View.GONE);
                holder.txt_sign3.setVisibility(View.GONE);
            } else {
                // All three tags are hidden first so that only the ones filled below appear,
                // whatever a recycled view showed before.
                holder.textSign01.setVisibility(View.GONE);
                holder.txt_sign1.setVisibility(View.GONE);
                holder.txt_sign2.setVisibility(View.GONE);
                holder.txt_sign3.setVisibility(View.GONE);
                // The ability string is split on "/", and String.split drops trailing empty
                // pieces: "sing/dance/chat" gives three tags, "sing/dance/" gives two, and "sing"
                // gives one.
                String arry[] = userRow.get(0).getAbility().split("/");
                // Only one to three pieces are displayed; a string with four or more pieces leaves
                // all tags and the signature hidden.
                if (arry.length == 3) {
                    holder.txt_sign1.setText(arry[0]);
                    holder.txt_sign2.setText(arry[1]);
                    holder.txt_sign3.setText(arry[2]);
                    holder.txt_sign1.setVisibility(View.VISIBLE);
                    holder.txt_sign2.setVisibility(View.VISIBLE);
                    holder.txt_sign3.setVisibility(View.VISIBLE);
                } else if (arry.length == 2) {
                    holder.txt_sign1.setText(arry[0]);
                    holder.txt_sign2.setText(arry[1]);
                    holder.txt_sign1.setVisibility(View.VISIBLE);
                    holder.txt_sign2.setVisibility(View.VISIBLE);
                } else if (arry.length == 1) {
                    holder.txt_sign1.setText(arry[0]);
                    holder.txt_sign1.setVisibility(View.VISIBLE);
                }
            }

            // A voice status of "0" shows the voice-chat entry in the panel; any other value hides
            // it. The video status below follows the same rule.
            if("0".equals(userRow.get(0).getVostatus())){
               holder.voice_chat1.setVisibility(View.VISIBLE);
            }else{
               holder.voice_chat1.setVisibility(View.GONE);
            }

            if("0".equals(userRow.get(0).getVistatus())){
                holder.video_chat1.setVisibility(View.VISIBLE);
            }else{
                holder.video_chat1.setVisibility(View.GONE);
            }

            // An isvip of "0" hides the VIP icon and draws the name in white; any other value,
            // including null, shows the icon and draws the name in pink.
            if ("0".equals(userRow.get(0).getIsvip())) {
                holder.icon_vip1.setVisibility(View.GONE);
                holder.person_name1.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.icon_vip1.setVisibility(View.VISIBLE);
                holder.person_name1.setTextColor(Color.parseColor("#FF1B64"));
            }
            // A rate of "0" shows a fixed label in place of a price; any other value is shown
            // followed by a per-minute unit, for example "20" becomes a price of 20 per minute.
            holder.voice_rate1.setText("语音：" + ("0".equals(userRow.get(0).getVorates()) ? "免费" : userRow.get(0).getVorates() + "金币/分钟"));
            holder.video_rate1.setText("视频：" + ("0".equals(userRow.get(0).getVirates()) ? "免费" : userRow.get(0).getVirates() + "金币/分钟"));
            // Second-user media, call times, chat entries, VIP and rates are bound only for
            // two-user rows, using the same rules as the first user.
            if (userRow.size() == 2) {
                if (userRow.get(1).getVideourl() != null && !"".equals(userRow.get(1).getVideourl())) {
                    holder.gy_video02.setVisibility(View.VISIBLE);
                    holder.video_time02.setVisibility(View.VISIBLE);
                    holder.video_time02.setText(userRow.get(1).getVideotime() + "”");
                } else {
                    holder.gy_video02.setVisibility(View.GONE);
                    holder.video_time02.setVisibility(View.GONE);
                }
                holder.voiceTime02.setText(userRow.get(1).getVoicecalltime() + "小时");
                holder.videoTime02.setText(userRow.get(1).getVideocalltime() + "小时");

                if ("0".equals(userRow.get(1).getVoicecalltime())) {
                    holder.voiceTime02.setVisibility(View.GONE);
                    holder.active_voice02.setVisibility(View.GONE);
                    holder.line002.setVisibility(View.GONE);
                } else {
                    holder.voiceTime02.setVisibility(View.VISIBLE);
                    holder.active_voice02.setVisibility(View.VISIBLE);
                }

                if ("0".equals(userRow.get(1).getVideocalltime())) {
                    holder.videoTime02.setVisibility(View.GONE);
                    holder.active_video02.setVisibility(View.GONE);
                    holder.line002.setVisibility(View.GONE);
                } else {
                    holder.videoTime02.setVisibility(View.VISIBLE);
                    holder.active_video02.setVisibility(View.VISIBLE);
                }

                if (!"0".equals(userRow.get(1).getVoicecalltime()) && !"0".equals(userRow.get(1).getVideocalltime())) {
                    holder.line002.setVisibility(View.VISIBLE);
                }

                // Replaced on every bind so the preview plays the second user of the current row.
                holder.gy_video02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayVideoActivity.start(mContext, userRow.get(1).getVideourl(), userRow.get(1).getUserid(), "0", userRow.get(1).getIcon(), userRow.get(1).getNickname());
                    }
                });
                if("0".equals(userRow.get(1).getVostatus())){
                    holder.voice_chat2.setVisibility(View.VISIBLE);
                }else{
                    holder.voice_chat2.setVisibility(View.GONE);
                }

                if("0".equals(userRow.get(1).getVistatus())){
                    holder.video_chat2.setVisibility(View.VISIBLE);
                }else{
                    holder.video_chat2.setVisibility(View.GONE);
                }

                if ("0".equals(userRow.get(1).getIsvip())) {
                    holder.icon_vip2.setVisibility(View.GONE);
                    holder.person_name2.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.icon_vip2.setVisibility(View.VISIBLE);
                    holder.person_name2.setTextColor(Color.parseColor("#FF1B64"));
                }
                holder.voice_rate2.setText("语音：" + ("0".equals(userRow.get(1).getVorates()) ? "免费" : userRow.get(1).getVorates() + "金币/分钟"));
                holder.video_rate2.setText("视频：" + ("0".equals(userRow.get(1).getVirates()) ? "免费" : userRow.get(1).getVirates() + "金币/分钟"));
            }

            // Second-user identity fields are bound in a separate block under the same size check;
            // single-user rows skip it and keep the second slot invisible.
            if (userRow.size() == 2) {
                // Undoes the INVISIBLE set earlier in this bind for rows that do have a second
                // user.
                holder.item_layout02.setVisibility(View.VISIBLE);
                String bottomportUrl = SessionManager.getInstance().passThrough(userRow.get(1).getIcon());
                ImageLoader.getInstance().displayImage(bottomportUrl, holder.head_image2);
                holder.person_name2.setText(userRow.get(1).getNickname());

                // Same level-to-badge mapping as the first slot; unmatched values leave the badge
                // unchanged.
                if ("0".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv0);
                } else if ("1".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv1);
                } else if ("2".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv2);
                } else if ("3".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv3);
                } else if ("4".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv4);
                } else if ("5".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv5);
                } else if ("6".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv6);
                } else if ("7".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv7);
                } else if ("8".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv8);
                } else if ("9".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv9);
                } else if ("10".equals(userRow.get(1).getLevel())) {
                    holder.txt_level02.setImageResource(R.drawable.lv10);
                }

                holder.txt_age2.setText(userRow.get(1).getAge());

                // Same signature-or-tags choice as the first slot, using the second set of tag
                // views.
                if (userRow.get(1).getAbility() == null || "".equals(userRow.get(1).getAbility())) {
                    holder.textSign02.setVisibility(View.VISIBLE);
                    holder.textSign02.setText(userRow.get(1).getTxtsign());
                    holder.txt_sign1_1.setVisibility(View.GONE);
                    holder.txt_sign2_1.setVisibility(View.GONE);
                    holder.txt_sign3_1.setVisibility(View.GONE);
                } else {
                    holder.textSign02.setVisibility(View.GONE);
                    holder.txt_sign1_1.setVisibility(View.GONE);
                    holder.txt_sign2_1.setVisibility(View.GONE);
                    holder.txt_sign3_1.setVisibility(View.GONE);
                    // Split rules match the first slot: trailing empty pieces are dropped, and
                    // more than three pieces display nothing.
                    String arry2[] = userRow.get(1).getAbility().split("/");
                    if (arry2.length == 3) {
                        holder.txt_sign1_1.setText(arry2[0]);
                        holder.txt_sign2_1.setText(arry2[1]);
                        holder.txt_sign3_1.setText(arry2[2]);
                        holder.txt_sign1_1.setVisibility(View.VISIBLE);
                        holder.txt_sign2_1.setVisibility(View.VISIBLE);
                        holder.txt_sign3_1.setVisibility(View.VISIBLE);
                    } else if (arry2.length == 2) {
                        holder.txt_sign1_1.setText(arry2[0]);
                        holder.txt_sign2_1.setText(arry2[1]);
                        holder.txt_sign1_1.setVisibility(View.VISIBLE);
                        holder.txt_sign2_1.setVisibility(View.VISIBLE);
                    } else if (arry2.length == 1) {
                        holder.txt_sign1_1.setText(arry2[0]);
                        holder.txt_sign1_1.setVisibility(View.VISIBLE);
                    }
                }

                if ("1".equals(userRow.get(1).getSex())) {
                    holder.sex_img2.setImageResource(R.drawable.icon_girl);
                    holder.sex_layout2.setBackgroundResource(R.drawable.bg_women);
                } else {
                    holder.sex_img2.setImageResource(R.drawable.icon_boy);
                    holder.sex_layout2.setBackgroundResource(R.drawable.bg_men);
                }

                // Keeps the second user's chat panel open across redraws when that user's id is
                // stored in selectUser.
                if (selectUser.equals(userRow.get(1).getUserid())) {
                    holder.chat_layout2.setVisibility(View.VISIBLE);
                } else {
                    holder.chat_layout2.setVisibility(View.GONE);
                }

                if ("1".equals(userRow.get(1).getIsauth())) {
                    holder.gy_proving_tag2.setVisibility(View.VISIBLE);
                } else {
                    holder.gy_proving_tag2.setVisibility(View.GONE);
                }
            }

            // Opens the profile screen for the first user. Like every listener here, it is re-set
            // on each bind so a recycled view targets the current row.
            holder.buttom_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonInfoActivity.startPersonInfoAct(mContext, userRow.get(0).getUserid());
                }
            });

            // Reads index 1 only when tapped; it relies on the row having a second user whenever
            // this view can be clicked.
            holder.buttom_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonInfoActivity.startPersonInfoAct(mContext, userRow.get(1).getUserid());
                }
            });

            // Forwards the first user's id to the PhoneCall receiver as a voice call request.
            holder.voice_phone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneCall.voiceCall(userRow.get(0).getUserid());
                }
            });

            holder.voice_phone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneCall.voiceCall(userRow.get(1).getUserid());
                }
            });

            // Forwards the first user's id to the PhoneCall receiver as a video call request; the
            // following listener does the same for the second user.
            holder.video_phone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneCall.videoCall(userRow.get(0).getUserid());
                }
            });

            holder.video_phone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneCall.videoCall(userRow.get(1).getUserid());
                }
            });
        }
        // Returns the inflated or recycled view with its holder still attached as the tag, which
        // is what makes later reuse possible.
        return convertView;
    }


    /**
     * Callback through which the adapter hands call requests to its owner; each method receives
     * only the target user's id.
     */
    public interface PhoneCall {
        public void voiceCall(String to);

        public void videoCall(String to);
    }

    /**
     * Cache of the item's child views, filled once when a view is inflated and read back from the
     * tag on reuse; fields ending in 1 or 01 belong to the first slot, and those ending in 2, 02
     * or _1 to the second.
     */
    class ViewHold {

        RelativeLayout item_layout01, item_layout02;
        LinearLayout buttom_layout1, buttom_layout2;
        RelativeLayout chat_layout1, chat_layout2;

        ImageView head_image1;
        TextView person_name1;
        LinearLayout sex_layout1;
        ImageView sex_img1;
        TextView txt_age1;
        ImageView txt_level01;
        TextView txt_sign1;
        TextView txt_sign2;
        TextView txt_sign3;
        TextView textSign01;

        ImageView head_image2;
        TextView person_name2;
        LinearLayout sex_layout2;
        ImageView sex_img2;
        TextView txt_age2;
        ImageView txt_level02;
        TextView txt_sign1_1;
        TextView txt_sign2_1;
        TextView txt_sign3_1;
        TextView textSign02;

        ImageView gy_video01;
        TextView video_time01;
        ImageView gy_video02;
        TextView video_time02;

        TextView voiceTime01, videoTime01;
        TextView voiceTime02, videoTime02;

        LinearLayout voice_chat1, voice_chat2;
        LinearLayout video_chat1, video_chat2;

        ImageView voice_phone1, voice_phone2;
        ImageView video_phone1, video_phone2;

        TextView voice_rate1, video_rate1;
        TextView voice_rate2, video_rate2;

        ImageView active_voice01, active_video01;
        ImageView active_voice02, active_video02;

        View line001, line002;

        ImageView gy_proving_tag1,gy_proving_tag2;
        ImageView icon_vip1,icon_vip2;
    }
}
