/*
 * Loads pages of FoucusBean entries from ApiUrls.friendUrl on background threads and hands them to
 * an IMsgView. asyncGetList stores the page size and the id that later requests reuse, then
 * fetches offset 0. pullRefreshProducts refetches offset 0, and loadProducts fetches a later page.
 * Each request sends the value stored under PreferenceStore.lastModifiedFansKey and, on success,
 * replaces it with the page's lastmodified value. View callbacks run on the worker thread that
 * made the request.
 */
package com.quaviro.heihei.ui.message.presenter;

import android.content.Context;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.net.ApiResponse;
import com.quaviro.heihei.net.HttpClient;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.message.bean.FoucusBean;
import com.quaviro.heihei.ui.message.view.IMsgView;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONObject;

public class FansPresenter {

    /**
     * Written only by asyncGetList and 0 until then, so the no-argument refresh and the
     * one-argument load send limit "0" if they are called first.
     */
    private int LIMIT_NUMBER;
    private Context mContext;
    private IMsgView mView;
    /**
     * Sent as followedid; while it is null or StringUtils.isEmpty reports it empty, the key is
     * left out of the request.
     */
    private String id;

    public FansPresenter(Context mContext, IMsgView mv) {
        this.mContext = mContext;
        this.mView = mv;
    }

    public void pullRefreshProducts() {
        pullRefreshProducts(LIMIT_NUMBER);
    }

    /**
     * requestList has already called mView.netError before it throws, so after a failed refresh
     * the view receives netError and then pullNetError.
     */
    public void pullRefreshProducts(final int limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PageResult<FoucusBean> pageResult;
                try {
                    pageResult = requestList(0, limit);
                    mView.pullListData(pageResult, limit);
                } catch (Exception e) {
                    mView.pullNetError();
                    Logger.getInstance().error("下拉刷新list失败： " + e.getMessage());
                }
            }
        }).start();
    }

    public void loadProducts(final int pages) {
        loadProducts(pages, LIMIT_NUMBER);
    }

    /**
     * The page number minus one becomes the offset, with no scaling by limit: pages=3 and limit=10
     * send offset "2" and limit "10". This catch only logs, so the view learns of a failure only
     * through the netError call in moreRequestList.
     */
    public void loadProducts(final int pages, final int limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PageResult<FoucusBean> pageResult;
                try {
                    pageResult = moreRequestList(pages - 1, limit);
                    mView.loadListData(pageResult, limit);
                } catch (Exception e) {
                    Logger.getInstance().error("加载更多list失败： " + e.getMessage());

                }
            }

        }).start();
    }

    public void asyncGetList(final int limit, final String id) {
        LIMIT_NUMBER = limit;
        this.id = id;
        getList(LIMIT_NUMBER);
    }


    public void getList(final int limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PageResult<FoucusBean> pageResult;
                try {
                    pageResult = requestList(0, limit);
                    mView.listData(pageResult, limit);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().error("获取list失败： " + e.getMessage());

                }
            }
        }).start();
    }

    /**
     * A null or unsuccessful response is logged, reported through netError and turned into an
     * exception, so this method returns only after a successful response.
     */
    private PageResult<FoucusBean> moreRequestList(final int offset, final int limit) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("limit", String.valueOf(limit));
        obj.put("offset", String.valueOf(offset));
        if (!StringUtils.isEmpty(id)) {
            obj.put("followedid", id);
        }

        // The empty anonymous subclass keeps PageResult<FoucusBean> as its generic superclass,
        // readable by reflection at runtime.
        ApiResponse<PageResult<FoucusBean>> res = HttpClient.getInstance().request(ApiUrls.friendUrl, obj, new ApiResponse<PageResult<FoucusBean>>() {
        }, true, PreferenceStore.getString(PreferenceStore.lastModifiedFansKey));
        if (res != null && res.isSuccess()) {
            PageResult<FoucusBean> ret = res.getValues();
            // The next request from any entry point sends this value back as the last argument to
            // request.
            PreferenceStore.setString(PreferenceStore.lastModifiedFansKey, ret.getLastmodified());
            return ret;
        } else {
            String status = res != null ? res.getStatus() : null;
            String message = res != null ? res.getMessage() : null;
            Logger.getInstance().info("mallEx : " + status + message);
            mView.netError();
            throw new Exception("网络异常");
        }
    }

    private PageResult<FoucusBean> requestList(final int offset, final int limit) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("limit", String.valueOf(limit));
        obj.put("offset", String.valueOf(offset));
        if (!StringUtils.isEmpty(id)) {
            obj.put("followedid", id);
        }

        ApiResponse<PageResult<FoucusBean>> res = HttpClient.getInstance().request(ApiUrls.friendUrl, obj, new ApiResponse<PageResult<FoucusBean>>() {
        }, true, PreferenceStore.getString(PreferenceStore.lastModifiedFansKey));
        if (res != null && res.isSuccess()) {
            PageResult<FoucusBean> ret = res.getValues();
            PreferenceStore.setString(PreferenceStore.lastModifiedFansKey, ret.getLastmodified());
            return ret;
        } else {
            String status = res != null ? res.getStatus() : null;
            String message = res != null ? res.getMessage() : null;
            Logger.getInstance().info("mallEx  " + status + message);
            mView.netError();
            throw new Exception("网络异常");
        }
    }
}
