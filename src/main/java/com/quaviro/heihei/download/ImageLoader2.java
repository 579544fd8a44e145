/*
 * Keeps one lazily created loader that owns a BitmapCache, a list of pending Request objects and a
 * fixed pool of eight threads. A Handler delivers the results: a Message whose obj is a Request is
 * passed to that request's callback with the URL and the bitmap. clearCache forwards to the
 * cache's recycle-and-evict.
 */
package com.quaviro.heihei.download;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"HandlerLeak", "SdCardPath"})
public class ImageLoader2 {
    private static ImageLoader2 instance = null;
    private BitmapCache cache;
    private List<Request> pendingRequests;

    private ExecutorService executor;
    // This Handler is built without a Looper argument, so it dispatches on the Looper of the
    // thread that first calls getInstance.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Request request = (Request) msg.obj;
            request.callback.onBitmapLoaded(request.url,request.bitmap);
        }
    };

    // 构造函数私有化
    private ImageLoader2() {
        cache = new BitmapCache();
        pendingRequests = new ArrayList<Request>();
        executor = Executors.newFixedThreadPool(8);
    }

    public static ImageLoader2 getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /**
     * 清空缓存
     *
     */
    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }


    //加载请求队列, 每个项表示一次异步下载位图请求的元数据。
    class Request {
        String url;
        Bitmap bitmap;
        Callback callback;

        @Override
        public boolean equals(Object object) {
            // Equality depends only on url, so two requests for the same URL count as equal
            // regardless of their bitmap or callback.
            return ((Request)object).url.equals(url);
        }
    }

    /**
     * 回调
     */
    public interface Callback {
        /**
         * 回调
         */
        public void onBitmapLoaded(String imgUrl,Bitmap bitmap);
    }

}
