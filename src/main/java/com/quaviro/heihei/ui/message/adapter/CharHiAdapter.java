/*
 * Lists greeting strings as chat-bubble rows and alternates two text color and background styles
 * by position. Each bound row plays an animation that is loaded once in the constructor. getView
 * reuses recycled rows through a ViewHold tag and needs only the position to pick the style.
 */
package com.quaviro.heihei.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.heihei.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharHiAdapter extends BaseAdapter{
    private List<String> mList;
    private LayoutInflater inflater;
    private Map<Integer,Boolean> isFrist;
    /**
     * Loaded once from R.anim.woniu_list_item and shared by every row.
     */
    private Animation animation;
    public CharHiAdapter(Context context, List<String> list){
        inflater = LayoutInflater.from(context);
        mList = list;
        animation = AnimationUtils.loadAnimation(context, R.anim.woniu_list_item);
        isFrist = new HashMap<>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHold hold;
        if(convertView==null){
            hold = new ViewHold();
            convertView = inflater.inflate(R.layout.chat_hi_item,null);
            hold.chatHiText = (TextView) convertView.findViewById(R.id.chatHiText);
            convertView.setTag(hold);
        }else{
            hold = (ViewHold) convertView.getTag();
        }
        hold.chatHiText.setText(mList.get(i));
        // 奇偶行交替使用不同的文字颜色和背景
        if(i%2==0){
            hold.chatHiText.setTextColor(Color.parseColor("#1E2030"));
            hold.chatHiText.setBackgroundResource(R.drawable.bg_chat_white);
        }else{
            hold.chatHiText.setTextColor(Color.parseColor("#EEEEEE"));
            hold.chatHiText.setBackgroundResource(R.drawable.bg_chat_yellow);
        }
        // Runs on every bind, new or recycled, so a row animates again each time it scrolls into
        // view.
        convertView.startAnimation(animation);
        return convertView;
    }

    class ViewHold{
        TextView chatHiText;
    }
}
