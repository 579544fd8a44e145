package com.quaviro.heihei.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen picture per page. Each entry is a picture url, or a local file path, which is
 * loaded as a file:// uri. Pages are built when the pager asks for them and dropped when it
 * destroys them.
 */
public class PicturePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mList;

    /**
     * The list is kept as given; a null list shows no pages.
     */
    public PicturePagerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<String>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage(toUri(mList.get(position)), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A path such as "/sdcard/a.jpg" becomes "file:///sdcard/a.jpg"; urls and null pass unchanged.
     */
    private String toUri(String source) {
        if (source != null && source.startsWith("/")) {
            return "file://" + source;
        }
        return source;
    }
}
