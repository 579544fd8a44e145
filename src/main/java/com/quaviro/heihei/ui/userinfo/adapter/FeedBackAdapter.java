/*
 * Backs a list of feedback attachments given as file paths, drawing each slot as a picture, an
 * add-picture button or a video thumbnail according to the tag string given at construction ("1"
 * for pictures, "2" for video). The host supplies paths through the constructor or setList,
 * updates the count and the has-video flag through setNo, and registers an OnDiffenteClick with
 * setDiffernClick before any slot is tapped. Clicks never edit the list here; they are forwarded
 * with the slot position so the host can change its data and call setList again.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈添加图片adapter
 */
public class FeedBackAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<String> mList;
    /**
     * Not read while binding; it is only handed back to the host through delPicClick.
     */
    private int mSum;
    private OnDiffenteClick textcallback = null;
    private  String mTag;
    /**
     * In video mode, true shows a thumbnail of the path and routes image clicks to
     * setVideoShowClick; false shows the add button and routes them to setVideoClick.
     */
    private  boolean isHave;
    public FeedBackAdapter(Context context, List<String> mList,int sum,String tag,boolean flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mSum = sum;
        this.mTag = tag;
        this.isHave = flag;
    }

    /**
     * Does not call notifyDataSetChanged, so the new count and flag only show on the next redraw,
     * for example after setList.
     */
    public void setNo(int sum,boolean flag) {
        this.mSum = sum;
        this.isHave = flag;
    }

    /**
     * A null argument becomes an empty list so getCount returns 0; a non-null list is held by
     * reference, so later changes the caller makes to it show up on the next redraw.
     */
    public void setList(List<String> mList) {
        if(mList!=null){
            this.mList =mList;
        }else{
            this.mList = new ArrayList<String>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        final ViewHold hold;
        // Read before inflating, so position must lie within the list.
        final String item = mList.get(position);
        if (null == convertview) {
            hold = new ViewHold();
            convertview = inflater.inflate(R.layout.feedback_pic_item, null);
            hold.img_photo = (ImageView) convertview.findViewById(R.id.img_photo);
            hold.video_tag = (ImageView) convertview.findViewById(R.id.video_tag);
            hold.del_tag = (ImageView) convertview.findViewById(R.id.del_tag);
            convertview.setTag(hold);
        } else {
            hold = (ViewHold) convertview.getTag();
        }
        // Binding runs only when the parent's child count equals this position, for example
        // position 2 with two children already attached; on any other call the view is returned as
        // it was last bound.
        if(viewGroup.getChildCount()==position) {
            Logger.getInstance().log("getView  mList  : " + mList.size()+"");
            if (item!=null) {
                Logger.getInstance().log("getView  item  : " + item);
                // The last entry acts as the add button unless the list has three entries and the
                // current one is non-empty. With [a, b, c] all three show pictures; with [a, b,
                // ""] position 2 is empty and falls through to the add button; with [a, ""]
                // position 0 is a picture and position 1 the add button.
                if("1".equals(mTag)){
                    hold.video_tag.setVisibility(View.GONE);
                    if (mList.size() == 3 && !StringUtils.isEmpty(item)) {
                        hold.del_tag.setVisibility(View.VISIBLE);
                        String uri="file://" + item;
                        ImageLoader.getInstance().displayImage(uri,hold.img_photo);
                        // Removes the add-picture listener a recycled view may still carry from an
                        // earlier bind as the button.
                        hold.img_photo.setOnClickListener(null);
                        hold.del_tag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textcallback.delPicClick(position,mSum);
                            }
                        });

                    } else if (position == mList.size() - 1) {
                        hold.del_tag.setVisibility(View.GONE);
                        hold.img_photo.setImageResource(R.drawable.addpic);
                        hold.img_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textcallback.setPicClick(position);
                            }
                        });

                    } else {
                        hold.del_tag.setVisibility(View.VISIBLE);
                        String uri="file://" + item;
                        ImageLoader.getInstance().displayImage(uri,hold.img_photo);
                        hold.img_photo.setOnClickListener(null);
                        hold.del_tag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textcallback.delPicClick(position,mSum);
                            }
                        });

                    }
                }else if("2".equals(mTag)){
                    if(isHave && !StringUtils.isEmpty(item)){
                        // The thumbnail frame is read synchronously while binding; release
                        // failures are swallowed because the bitmap has already been taken.
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(item);
                        Bitmap bitmap = media.getFrameAtTime();
                        try {
                            media.release();
                        } catch (Exception e) {
                            // nothing held any more
                        }
                        hold.del_tag.setVisibility(View.VISIBLE);
                        hold.video_tag.setVisibility(View.VISIBLE);
                        hold.img_photo.setImageBitmap(bitmap);
                    }else{
                        hold.img_photo.setImageResource(R.drawable.addpic);
                        hold.del_tag.setVisibility(View.GONE);
                        hold.video_tag.setVisibility(View.GONE);
                    }

                    // Both listeners are set in every video-mode state, and isHave is read when
                    // the click happens, not when the view was bound.
                    hold.img_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isHave){
                                textcallback.setVideoShowClick(position);
                            }else{
                                textcallback.setVideoClick(position);
                            }

                        }
                    });

                    hold.del_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textcallback.delVideoClick(position);
                        }
                    });

                }
            }
        }
        return convertview;
    }

    /**
     * Every click listener calls this callback directly, so it must be registered before any slot
     * can be tapped.
     */
    public void setDiffernClick(OnDiffenteClick callback) {
        this.textcallback = callback;
    }

    /**
     * Host-side handlers; each receives the slot position, and delPicClick also receives the count
     * last given through the constructor or setNo.
     */
    public interface OnDiffenteClick {
        public void delPicClick(int position,int sum);
        public void delVideoClick(int position);
        public void setPicClick(int position);
        public void setVideoShowClick(int position);
        public void setVideoClick(int position);

    }

    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHold {
        ImageView img_photo;
        ImageView video_tag;
        ImageView del_tag;
    }
}
