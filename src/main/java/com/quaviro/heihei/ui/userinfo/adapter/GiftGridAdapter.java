/*
 * Fills one page's gift grid from a GiftBean list, showing picture, title and coin price, plus a
 * highlight layout per cell. Every bound cell registers its highlight layout and title view in
 * SessionManager's viewCache and textViewCache under the gift id, which lets the pager adapter
 * recolor a chosen gift on any page. setFirstItemVisVisiable drives the highlight of position 0
 * only and redraws the grid.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.bean.GiftBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动礼物adapter
 */
public class GiftGridAdapter  extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GiftBean> mList;
    /**
     * Governs only the cell at position 0; starts false, so no first-item highlight until set.
     */
    private Boolean firstItemVisible=false;

    /**
     * Redraws at once so position 0 picks up the new highlight state.
     */
    public void setFirstItemVisVisiable(Boolean visible){
        this.firstItemVisible=visible;
        notifyDataSetChanged();
    }

    public GiftGridAdapter(Context context,List<GiftBean> mList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mList=mList;
    }


    @Override
    public int getCount() {
        // A null list reports zero cells instead of failing.
        return mList!=null? mList.size():0;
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
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        final GiftBean item = mList.get(position);

        final ViewHold hold;
        if (convertview == null) {
            hold = new ViewHold();
            convertview = inflater.inflate(
                    R.layout.event_gift_gridview_item, null);
            hold.contain_layout = (RelativeLayout)convertview.findViewById(R.id.contain_layout);
            hold.img_gift = (ImageView) convertview.findViewById(R.id.img_gift);
            hold.gift_name = (TextView) convertview.findViewById(R.id.gift_name);
            hold.gift_money = (TextView) convertview.findViewById(R.id.gift_money);
            convertview.setTag(hold);
        }else{
            hold = (ViewHold) convertview
                    .getTag();
        }
        // Only position 0 is styled from the flag; other cells keep whatever highlight state the
        // shared caches last set on their views.
        if(position==0 && firstItemVisible){
            hold.contain_layout.setVisibility(View.VISIBLE);
            hold.gift_name.setTextColor(Color.parseColor("#00FBFE"));
        }else if(position==0 && !firstItemVisible){
            hold.contain_layout.setVisibility(View.GONE);
            hold.gift_name.setTextColor(Color.parseColor("#EEEEEE"));

        }
        if(item!=null){
            // put replaces any earlier entry, so each gift id maps to the views most recently
            // bound for it.
            SessionManager.getInstance().viewCache.put(item.getGiftid(), hold.contain_layout);
            SessionManager.getInstance().textViewCache.put(item.getGiftid(), hold.gift_name);
            // Failures while loading or setting text are printed and the cell is returned partly
            // bound.
            try {
                ImageLoader.getInstance().displayImage(item.getPicurl(), hold.img_gift);
                hold.gift_name.setText(item.getTitle());
                // The price is followed by the coin suffix, e.g. price 10 shows 10金币.
                hold.gift_money.setText(item.getPrice()+"金币");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return convertview;
    }

    class ViewHold {
        ImageView img_gift;
        TextView gift_name,gift_money;
        RelativeLayout contain_layout;
    }
}
