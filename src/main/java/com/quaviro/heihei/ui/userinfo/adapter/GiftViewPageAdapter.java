/*
 * Pages gift lists in a ViewPager, building one GridView with its own GiftGridAdapter per inner
 * list. Page views are created once per position, kept in itemViewMap and re-attached later, and
 * destroyItem does nothing, so each page's grid and adapter persist. A tap on a gift reports page
 * and index through TextCallback, then moves the highlight: the first-item flag through adapterMap
 * and every other cached gift through the SessionManager caches GiftGridAdapter fills. Without
 * setTextCallback, taps change nothing.
 */
package com.quaviro.heihei.ui.userinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.bean.GiftBean;
import com.quaviro.heihei.utils.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftViewPageAdapter extends PagerAdapter {
    private Context context;

    /**
     * One inner list per page; getCount is the number of inner lists.
     */
    private List<List<GiftBean>> mList;
    private Map<Integer,View> itemViewMap;
    /**
     * Holds at most one adapter, keyed by its page number as a string, whose first item is
     * currently highlighted.
     */
    private Map<String ,GiftGridAdapter> adapterMap;

    /**
     * initId is accepted but not stored or read.
     */
    public GiftViewPageAdapter(Context context,List<List<GiftBean>> mList,int initId){
        this.context=context;
        this.mList=mList;
        this.adapterMap=new HashMap<String ,GiftGridAdapter>();
        this.itemViewMap=new HashMap<Integer,View>();
    }

    private TextCallback textcallback = null;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Logger.getInstance().log("instantiateItem   position: "+position+"");
        // The first request for a position builds the page; later requests detach the kept view
        // first, since a view can have only one parent before addView.
        if(itemViewMap.get(position)==null){
            View view = View.inflate(context, R.layout.activity_event_gift_gridview, null);
            final GiftGridAdapter adapter = new GiftGridAdapter(context, mList.get(position));
            GridView gv = (GridView) view.findViewById(R.id.gift_gridview);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // With no callback registered the tap is ignored and no highlight changes.
                    if(textcallback!=null) {
                        textcallback.onGiftListen(position, pos);
                        // Turns off the first-item highlight on whichever page last had it before
                        // the new choice is recorded.
                        if(adapterMap.size()>0){
                            for(String key:adapterMap.keySet()){
                                adapterMap.get(key).setFirstItemVisVisiable(false);
                            }
                            adapterMap.clear();
                        }

                        // Index 0 also goes through the flag, because GiftGridAdapter restyles
                        // position 0 from that flag on every redraw.
                        if(pos==0){
                            adapter.setFirstItemVisVisiable(true);
                            adapterMap.put(position+"",adapter);
                        }

                        // highlight the selected gift on every page
                        String giftid=mList.get(position).get(pos).getGiftid();
                        // Each cached gift is compared with the tapped id after trimming: the
                        // match is shown with #00FBFE text and every other cached gift is hidden
                        // with #EEEEEE text, so only one highlight stays visible across pages.
                        for(String key:SessionManager.getInstance().viewCache.keySet()){
                            if(giftid.trim().equals(key.trim())){
                                SessionManager.getInstance().viewCache.get(key.trim()).setVisibility(View.VISIBLE);
                                SessionManager.getInstance().textViewCache.get(key.trim()).setTextColor(Color.parseColor("#00FBFE"));
                            }else{
                                SessionManager.getInstance().viewCache.get(key.trim()).setVisibility(View.GONE);
                                SessionManager.getInstance().textViewCache.get(key.trim()).setTextColor(Color.parseColor("#EEEEEE"));
                            }
                        }

                    }
                }
            });
            // Kept so later instantiations reuse the same view, grid and adapter.
            itemViewMap.put(position,view);
        }else{
            container.removeView(itemViewMap.get(position));
        }
        container.addView(itemViewMap.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is the page key, matching the identity check in isViewFromObject.
        return itemViewMap.get(position);

    }
    /**
     * Pages stay attached when the pager drops them; instantiateItem detaches and re-adds them
     * when they come back.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void setTextCallback(TextCallback callback) {
        this.textcallback = callback;
    }

    public interface TextCallback {
        public void onGiftListen(int position, int itemPosition);
    }

}
