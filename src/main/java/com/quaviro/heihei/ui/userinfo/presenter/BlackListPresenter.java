/*
 * Loads a paged list from the black-list endpoint for a view, through three entry points: first
 * load, pull-to-refresh and load-more. Each entry point starts a new thread that calls requestList
 * or moreRequestList. Those methods post limit, offset and the last-modified string stored under
 * lastmodifiedKey, save the returned last-modified on success and return the page. The thread then
 * passes the page to the matching IBlackView callback, and failures go to netError, pullNetError
 * or loadNetError depending on the entry point. Call asyncGetList first, since it sets the page
 * size that the no-argument pull and load methods reuse.
 */
package com.quaviro.heihei.ui.userinfo.presenter;

import android.content.Context;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.net.ApiResponse;
import com.quaviro.heihei.net.HttpClient;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.userinfo.bean.BlackListBean;
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONObject;

/**
 * [当前表示层对当前模型层的调用者]
 */
public class BlackListPresenter {

    private IBlackView mView;
    private Context mContext;

    private String id;//用户id
    /**
     * Page size for the no-argument pull and load methods; only asyncGetList sets it, so it is 0
     * until that has been called.
     */
    private int LIMIT_NUMBER;
    /**
     * Preference key under which the last-modified string of the latest successful response is
     * kept and sent back with the next request.
     */
    private String lastmodifiedKey = "";


    public BlackListPresenter(Context mContext, final IBlackView mView, String lastmodifiedKey) {
        this.mContext = mContext;
        this.mView = mView;
        this.lastmodifiedKey = lastmodifiedKey;
    }

	/*
     * 下拉刷新
	**/

    public void pullRefreshProducts() {
        int limit = LIMIT_NUMBER;
        pullRefreshProducts(limit);
    }

    public void pullRefreshProducts(final int limit) {
        // Each call starts its own thread, so overlapping refreshes and loads run at the same time
        // and their callbacks can arrive in any order.
        new Thread(new Runnable() {
            PageResult<BlackListBean> curBeans;

            @Override
            public void run() {
                try {
                    // A refresh always asks for offset 0, the first page, whatever has been loaded
                    // before.
                    curBeans = requestList(0, limit);
                    mView.pullListData(curBeans, limit);
                } catch (Exception e) {
                    mView.pullNetError();
                    Logger.getInstance().error("下拉刷新商城list失败： " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 加载更多
     */

    public void loadProducts(int page) {
        int limit = LIMIT_NUMBER;
        loadProducts(page, limit);
    }

    public void loadProducts(final int page, final int limit) {
        new Thread(new Runnable() {
            PageResult<BlackListBean> curBeans;

            @Override
            public void run() {
                try {
                    // page is 1-based and is sent as offset page - 1, so loadProducts(3, 20) posts
                    // limit "20" and offset "2".
                    curBeans = moreRequestList(page - 1, limit);
                    mView.loadListData(curBeans, limit);
                } catch (Exception e) {
                    // Unlike the other two entry points, this catch block only logs and makes no
                    // view callback.
                    Logger.getInstance().error("加载更多商城list失败： " + e.getMessage());
                }
            }
        }).start();
    }

    public void asyncGetList(int limit) {
        // Stores limit so that later no-argument refreshes and loads use the same page size as the
        // first load.
        LIMIT_NUMBER = limit;
        getList(LIMIT_NUMBER);
    }

    /**
     * 进入页面第一次加载列表
     */

    public void getList(final int limit) {
        new Thread(new Runnable() {
            PageResult<BlackListBean> curBeans;

            @Override
            public void run() {
                try {
                    curBeans = requestList(0, limit);
                    mView.listData(curBeans, limit);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().error("获取商城list失败： " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * @param start 第几页加载数据
     */

    private PageResult<BlackListBean> moreRequestList(int start, int limit) throws Exception {
        JSONObject object = new JSONObject();
        // Both values are posted as strings, not as JSON numbers.
        object.put("limit", String.valueOf(limit));
        object.put("offset", String.valueOf(start));

        String urlHead = ApiUrls.blackListUrl;
        // Sends the last-modified value saved under lastmodifiedKey by the previous successful
        // request.
        ApiResponse<PageResult<BlackListBean>> response = HttpClient.getInstance()
                .request(urlHead,
                        object,
                        new ApiResponse<PageResult<BlackListBean>>() {
                        }, true, PreferenceStore.getString(lastmodifiedKey));
        if (response != null && response.isSuccess()) {
            PageResult<BlackListBean> pageOut = response.getValues();

            // Saved only on success, so a failed request leaves the previous value in place for
            // the next attempt.
            PreferenceStore.setString(lastmodifiedKey, response.getLastmodified());
            return pageOut;
        } else {
            // A null response (no network) counts as failure too.
            String status = response != null ? response.getStatus() : null;
            String msg = response != null ? response.getMessage() : null;
            Logger.getInstance().info("mallEx " + status + msg);
            // The view hears the load-more error here, before the exception reaches the caller's
            // catch block.
            mView.loadNetError();
            throw new Exception("网络异常");
        }
    }

    /**
     * Builds the same request as moreRequestList and differs only in its failure branch, which
     * makes no view callback of its own.
     */
    private PageResult<BlackListBean> requestList(int start, int limit) throws Exception {
        JSONObject object = new JSONObject();
        object.put("limit", String.valueOf(limit));
        object.put("offset", String.valueOf(start));

        String urlHead = ApiUrls.blackListUrl;
        ApiResponse<PageResult<BlackListBean>> response = HttpClient.getInstance()
                .request(urlHead,
                        object,
                        new ApiResponse<PageResult<BlackListBean>>() {
                        }, true, PreferenceStore.getString(lastmodifiedKey));
        if (response != null && response.isSuccess()) {
            PageResult<BlackListBean> pageOut = response.getValues();

            PreferenceStore.setString(lastmodifiedKey, response.getLastmodified());
            return pageOut;
        } else {
            String status = response.getStatus();
            String msg = response.getMessage();
            Logger.getInstance().info("mallEx  " + status + msg);
            // The caller's catch block tells the view: netError on the first load, pullNetError
            // on a refresh.
            throw new Exception("网络异常");
        }
    }
}
