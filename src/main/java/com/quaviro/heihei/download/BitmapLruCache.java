/*
 * Sizes cache entries in bytes so that the LruCache budget limits bitmap memory rather than the
 * number of entries.
 */
package com.quaviro.heihei.download;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache for bitmap cache usage
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    protected int bitmapSize(String key, Bitmap bitmap) {
        // For example, 100 rows of 400 bytes each count as 40,000 bytes, and a null bitmap counts
        // as 0.
        return bitmap == null ? 0 : bitmap.getHeight() * bitmap.getRowBytes();
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override

    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }
}
