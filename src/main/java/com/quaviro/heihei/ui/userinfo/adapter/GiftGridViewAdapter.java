/*
 * Shows GiftInfo items in a grid, each cell with the gift picture and its amount. Data comes from
 * the constructor or from setList, which refills the held list in place and redraws.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.GiftInfo;
import com.quaviro.heihei.utils.log.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *gridviewadapter
 */
public class GiftGridViewAdapter  extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GiftInfo> mList;
    public GiftGridViewAdapter(Context context, List<GiftInfo> mList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mList=mList;
    }


    @Override
    public int getCount() {
        // A null list reports zero cells.
        return mList!=null? mList.size():0;
    }

    /**
     * The argument must be non-null because addAll reads it; when a list already exists it is
     * cleared and refilled in place, so a caller holding the constructor's list sees the same
     * contents.
     */
    public void setList(List<GiftInfo> mList){
        if(this.mList==null){
            this.mList=new ArrayList<GiftInfo>();
        }else{
            this.mList.clear();;
        }
        this.mList.addAll(mList);
        notifyDataSetChanged();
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
        final GiftInfo item = mList.get(position);

        final ViewHold hold;
        // A holder is built only for a new cell and reused from the tag when the grid recycles
        // one.
        if (convertview == null) {
            hold = new ViewHold();
            convertview = inflater.inflate(
                    R.layout.personal_gridview_item, null);
            hold.img_gift = (ImageView) convertview.findViewById(R.id.img_gift);
            hold.number_gift = (TextView) convertview.findViewById(R.id.number_gift);
            convertview.setTag(hold);
        }else{
            hold = (ViewHold) convertview
                    .getTag();
        }

        if(item!=null){
            Logger.getInstance().log("giftinfo ： "+item.toString());
            ImageLoader.getInstance().displayImage(item.getPic(), hold.img_gift);
            // The amount is prefixed with a multiplication sign, e.g. amount 3 shows ×3.
            hold.number_gift.setText("×"+item.getAmount());
        }
        return convertview;
    }

    class ViewHold {
        ImageView img_gift;
        TextView number_gift;
    }
}
