/*
 * Fetches pages of FoucusBean entries from ApiUrls.friendUrl on background threads and reports
 * them to an IMsgView, sending only limit and offset. asyncGetList records the page size and loads
 * offset 0; pullRefreshProducts reloads offset 0 and loadProducts reads a later page. Both private
 * request methods read and then replace the value kept under
 * PreferenceStore.lastModifiedFoucusKey, so each call passes the server the lastmodified value
 * from the previous successful page. View callbacks run on the request thread.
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
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONObject;

public class FoucusPresenter {

    /**
     * Stays 0 until asyncGetList stores a size, so the one-argument loadProducts and the
     * no-argument pullRefreshProducts send limit "0" if they are called first.
     */
    private int LIMIT_NUMBER;
    private Context mContext;
    private IMsgView mView;

    public FoucusPresenter(Context mContext, IMsgView mv) {
        this.mContext = mContext;
        this.mView = mv;
    }

    public void pullRefreshProducts() {
        pullRefreshProducts(LIMIT_NUMBER);
    }

    /**
     * On failure the view gets netError from requestList, then pullNetError from this catch.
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
                    Logger.getInstance().error("productPres  下拉刷新list失败： " + e.getMessage());

                }
            }
        }).start();
    }

    public void loadProducts(final int pages) {
        loadProducts(pages, LIMIT_NUMBER);
    }

    /**
     * The offset is the page number minus one, not multiplied by limit: pages=1 gives offset "0"
     * and pages=4 gives "3". Errors are only logged here; the view hears of them through netError
     * inside moreRequestList.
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

    public void asyncGetList(final int limit) {
        LIMIT_NUMBER = limit;
        getList(LIMIT_NUMBER);
    }


    /**
     * Results go to listData, while refresh uses pullListData and paging uses loadListData, so the
     * view can tell the three apart.
     */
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
     * Works the same as requestList apart from its log text. A null or unsuccessful response is
     * logged at warn level, reported through netError and thrown as an exception, so the method
     * returns only after a successful response.
     */
    private PageResult<FoucusBean> moreRequestList(final int offset, final int limit) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("limit", String.valueOf(limit));
        obj.put("offset", String.valueOf(offset));

        // The empty anonymous subclass keeps PageResult<FoucusBean> as its generic superclass,
        // readable by reflection at runtime.
        ApiResponse<PageResult<FoucusBean>> res = HttpClient.getInstance().request(ApiUrls.friendUrl, obj, new ApiResponse<PageResult<FoucusBean>>() {
        }, true, PreferenceStore.getString(PreferenceStore.lastModifiedFoucusKey));
        if (res != null && res.isSuccess()) {
            PageResult<FoucusBean> ret = res.getValues();
            PreferenceStore.setString(PreferenceStore.lastModifiedFoucusKey, ret.getLastmodified());
            return ret;
        } else {
            String status = res != null ? res.getStatus() : null;
            String message = res != null ? res.getMessage() : null;
            Logger.getInstance().warn("mallEx " + status + message);
            mView.netError();
            throw new Exception("网络异常");
        }
    }
    private PageResult<FoucusBean> requestList(final int offset, final int limit) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("limit", String.valueOf(limit));
        obj.put("offset", String.valueOf(offset));

        ApiResponse<PageResult<FoucusBean>> res = HttpClient.getInstance().request(ApiUrls.friendUrl, obj, new ApiResponse<PageResult<FoucusBean>>() {
        }, true, PreferenceStore.getString(PreferenceStore.lastModifiedFoucusKey));
        if (res != null && res.isSuccess()) {
            PageResult<FoucusBean> ret = res.getValues();
            // The next call reads this stored value back and passes it as the last argument to
            // request.
            PreferenceStore.setString(PreferenceStore.lastModifiedFoucusKey, ret.getLastmodified());
            return ret;
        } else {
            String status = res != null ? res.getStatus() : null;
            String message = res != null ? res.getMessage() : null;
            Logger.getInstance().warn("mallEx  " + status + message);
            mView.netError();
            throw new Exception("网络异常");
        }
    }
}
