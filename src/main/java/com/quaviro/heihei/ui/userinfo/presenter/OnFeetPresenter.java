package com.quaviro.heihei.ui.userinfo.presenter;

import android.content.Context;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.net.ApiResponse;
import com.quaviro.heihei.net.HttpClient;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.userinfo.bean.FeetBean;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.StringUtils;

import org.json.JSONObject;

/**
 * [当前表示层对当前模型层的调用者]
 */
public class OnFeetPresenter {

    /**
     * Presenter for the footprint list. Every load runs on a new worker thread.
     */
    private IFeetView mView;
    private Context mContext;

    /**
     * Set by asyncGetList. When non-empty, requestList sends it as visitedid.
     */
    private String id;//用户id
    /**
     * This stays 0 until asyncGetList sets it. The no-argument overloads read it.
     */
    private int LIMIT_NUMBER;
    /**
     * This is a PreferenceStore key. The value stored under it goes with each request and is
     * replaced after each success.
     */
    private String lastmodifiedKey = "";


    public OnFeetPresenter(Context mContext, final IFeetView mView, String lastmodifiedKey) {
        this.mContext = mContext;
        this.mView = mView;
        this.lastmodifiedKey = lastmodifiedKey;
    }

	/*
	 * 下拉刷新
	 */

    public void pullRefreshProducts() {
        int limit = LIMIT_NUMBER;
        pullRefreshProducts(limit);
    }

    public void pullRefreshProducts(final int limit) {
        //异步获取,数据刷新
        new Thread(new Runnable() {
            PageResult<FeetBean> curBeans;

            @Override
            public void run() {
                try {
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
        //异步加载更多
        new Thread(new Runnable() {
            PageResult<FeetBean> curBeans;

            @Override
            public void run() {
                try {
                    // Pages are counted from 1, so page 2 sends offset "1".
                    curBeans = moreRequestList(page - 1, limit);
                    mView.loadListData(curBeans, limit);
                } catch (Exception e) {
                    Logger.getInstance().error("加载更多商城list失败： " + e.getMessage());
                }
            }
        }).start();
    }

    public void asyncGetList(int limit, String id) {
        LIMIT_NUMBER = limit;
        // id must be stored before getList starts, because requestList reads it on the worker
        // thread.
        this.id = id;
        getList(LIMIT_NUMBER);
    }

    /**
     * 进入页面第一次加载列表
     */

    public void getList(final int limit) {

        //异步获取,数据刷新
        new Thread(new Runnable() {
            PageResult<FeetBean> curBeans;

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

    private PageResult<FeetBean> moreRequestList(int start, int limit) throws Exception {

        JSONObject object = new JSONObject();
        object.put("limit", String.valueOf(limit));
        object.put("offset", String.valueOf(start));
        // The same visitedid as the first page's, so the next page is of the same list.
        if (!StringUtils.isEmpty(this.id)) {
            object.put("visitedid", id);
        }

        String urlHead = ApiUrls.footprintUrl;
        ApiResponse<PageResult<FeetBean>> response = HttpClient.getInstance()
                .request(urlHead,
                        object,
                        new ApiResponse<PageResult<FeetBean>>() {
                        }, true, PreferenceStore.getString(lastmodifiedKey));
        if (response != null && response.isSuccess()) {
            PageResult<FeetBean> pageOut = response.getValues();
            // Here lastmodified comes from the page result, not from the response object.
            PreferenceStore.setString(lastmodifiedKey, pageOut.getLastmodified());
            return pageOut;
        } else {
            String status = response.getStatus();
            String msg = response.getMessage();
            Logger.getInstance().info("mallEx  " + status + msg);
            mView.netError();
            throw new Exception("网络异常");
        }
    }

    private PageResult<FeetBean> requestList(int start, int limit) throws Exception {

        JSONObject object = new JSONObject();
        object.put("limit", String.valueOf(limit));
        object.put("offset", String.valueOf(start));
        // visitedid is added only when id is non-empty.
        if (!StringUtils.isEmpty(this.id)) {
            object.put("visitedid", id);
        }

        String urlHead = ApiUrls.footprintUrl;
        ApiResponse<PageResult<FeetBean>> response = HttpClient.getInstance()
                .request(urlHead,
                        object,
                        new ApiResponse<PageResult<FeetBean>>() {
                        }, true, PreferenceStore.getString(lastmodifiedKey));
        if (response != null && response.isSuccess()) {
            PageResult<FeetBean> pageOut = response.getValues();
            // The new lastmodified value is stored only on success. A failure keeps the previous
            // value.
            PreferenceStore.setString(lastmodifiedKey, pageOut.getLastmodified());
            return pageOut;
        } else {
            String status = response.getStatus();
            String msg = response.getMessage();
            Logger.getInstance().info("mallEx  " + status + msg);
            // The view hears netError here, before the caller's catch also handles the exception.
            mView.netError();
            throw new Exception("网络异常");
        }
    }
}
