/*
 * Loads pages of a ranking list from the top endpoint on worker threads and hands each page to an
 * IrankingView, through first load, pull-to-refresh and load-more. asyncGetList(period, category)
 * stores the two filters and loads the first page. Later refreshes and loads reuse those filters,
 * since requestList sends category and period whenever both are non-empty. Each request posts
 * limit and offset as strings and returns the response values, or throws after telling the view
 * netError.
 */
package com.quaviro.heihei.ui.userinfo.presenter;

import android.content.Context;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.net.ApiResponse;
import com.quaviro.heihei.net.HttpClient;
import com.quaviro.heihei.ui.userinfo.bean.RankingListBean;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.StringUtils;

import org.json.JSONObject;

/**
 * [当前表示层对当前模型层的调用者]
 */
public class RankingMonthPresenter {

    private IrankingView mView;
    private Context mContext;

    /**
     * Static default page size of 20, shared by all instances and used by the no-argument methods
     * and by asyncGetList(period, category).
     */
    private static int LIMIT_NUMBER=20;
    private String category;//排行榜种类
    private String period;//统计周期


    /**构造函数参数的mContext，mView由调用者传入*/
    public RankingMonthPresenter(Context mContext, final IrankingView mView) {
        this.mContext = mContext;
        this.mView = mView;
    }

	/*
	 * 下拉刷新
	 */
    public void pullRefreshProducts(){
        int limit=LIMIT_NUMBER;
        pullRefreshProducts(limit);
    }
    public void pullRefreshProducts(final int limit) {
        //异步获取,数据刷新
        new Thread(new Runnable() {
            RankingListBean curBeans;
            @Override
            public void run() {
                try {
                    // A refresh always restarts at offset 0.
                    curBeans = requestList(0,limit);
                    mView.pullListData(curBeans,limit);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().error("下拉刷新商城list失败： "+e.getMessage());
                }
            }
        }).start();
    }
    /**
     * 加载更多
     * */
    public void loadProducts(int page){
        int limit=LIMIT_NUMBER;
        loadProducts(page, limit);
    }
    public void loadProducts(final int page, final int limit) {
        //异步加载更多
        new Thread(new Runnable() {
            RankingListBean curBeans;
            @Override
            public void run() {
                try {
                    // page is 1-based, so loadProducts(3) posts limit "20" and offset "2".
                    curBeans = requestList(page-1,limit);
                    mView.loadListData(curBeans,limit);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().error("加载更多商城list失败： "+e.getMessage());
                }
            }
        }).start();
    }

    public void asyncGetList(String period, String category) {

        // Stored before the load starts, because the worker thread reads these fields in
        // requestList.
        this.category = category;
        this.period = period;
        asyncGetList(LIMIT_NUMBER);
    }

    /**
     * 进入页面第一次加载列表
     */
    public void asyncGetList(final int limit) {
        new Thread(new Runnable() {
            RankingListBean curBeans;
            @Override
            public void run() {
                try {
                    curBeans = requestList(0,limit);
                    mView.listData(curBeans,limit);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().error("获取商城list失败： "+e.getMessage());
                }
            }
        }).start();
    }

    /**
     * @param start
     *            第几页加载数据
     */
    private RankingListBean requestList(int start, int limit) throws Exception {
        JSONObject object = new JSONObject();
        object.put("limit", String.valueOf(limit));
        object.put("offset", String.valueOf(start));
        // The two filters are sent together or not at all: with only one of them set, the request
        // carries neither.
        if (!StringUtils.isEmpty(period) && !StringUtils.isEmpty(category)) {
            object.put("category", category);
            object.put("period", period);
        }

        Logger.getInstance().info("requestList : "+object.toString());

        String urlHead=ApiUrls.topUrl;
        ApiResponse<RankingListBean> response = HttpClient.getInstance().
                request(urlHead,object,new ApiResponse<RankingListBean>() {},true);
        if (response != null && response.isSuccess()) {
            return response.getValues();
        } else {
            String status = response.getStatus();
            String msg = response.getMessage();
            Logger.getInstance().info("mallEx  "+status + msg);
            mView.netError();
            throw new Exception("网络异常");
        }
    }

}
