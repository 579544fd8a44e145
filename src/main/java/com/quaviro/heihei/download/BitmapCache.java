/*
 * Keeps decoded bitmaps in memory keyed by URL, backed by a BitmapLruCache whose byte budget is a
 * quarter of the VM's maximum heap. put and get hold one static lock. clear recycles every cached
 * bitmap and then empties the cache.
 */
package com.quaviro.heihei.download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Map;

/**
 * Bitmap cache for default.
 */
public class BitmapCache {
    //定义日志输出标记
    public final String tag = getClass().getSimpleName();
    private static BitmapCache instance = null;
    private BitmapLruCache lruCache = null;
    //cache mutable lock tag.
    private static final String CACHE_LOCK = "CACHE_LOCK";

    public BitmapCache() {
        // For example, a 256 MB maxMemory gives a budget of 67,108,864 bytes, which is then cast
        // to int.
        lruCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 4L)); // use 1/4 system vm size for bitmap cache.
    }

    /**
     * Add new bitmap into cache.
     * @param url bitmap url
     * @param bitmap bitmap want to cache
     */
    public void put(String url, Bitmap bitmap) {
        // A null bitmap or an empty URL is ignored, so the cache never holds either.
        if (null != bitmap && !TextUtils.isEmpty(url)) {
            synchronized(CACHE_LOCK){
                lruCache.put(url, bitmap);
            }
        }
    }

    public Bitmap get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        synchronized (CACHE_LOCK) {
            if (null != lruCache.get(url)) {
                Bitmap bm =  lruCache.get(url);

                if (null == bm) {
                    return null;
                }
                // A recycled bitmap is reported as null so that callers get nothing rather than a
                // bitmap that can no longer be drawn.
                if (null != bm && bm.isRecycled()) {
                    return null;
                }
                return bm;
            }
        }

        return null;
    }

    public void clear() {
        // The loop iterates over a snapshot copy and recycles each live bitmap before evictAll
        // drops the entries.
        for (Map.Entry<String, Bitmap> bitmapEntry : lruCache.snapshot().entrySet()) {
            Bitmap b = bitmapEntry.getValue();
            if (null != b && !b.isRecycled()) {
                b.recycle();
            }
        }
        lruCache.evictAll();
        System.gc();
    }

}
