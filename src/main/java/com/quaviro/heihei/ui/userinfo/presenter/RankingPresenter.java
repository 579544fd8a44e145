/*
 * Fetches a page of ranking entries from the ranking endpoint, using a new background thread for
 * each call, and hands the parsed result to an IrankingView callback. Each public entry point
 * starts a thread that calls requestList with an offset and a limit. It then reports through
 * listData, pullListData or loadListData, or through netError when anything throws. The category
 * and period fields are shared state set before a request and read by the worker thread when it
 * builds the request body. Callbacks arrive on that worker thread, not on the caller's.
 */
package com.quaviro.heihei.ui.userinfo.presenter;

import android.content.Context;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.net.ApiResponse;
import com.quaviro.heihei.net.HttpClient;
import com.quaviro.heihei.ui.userinfo.bean.RankingListBean;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONObject;

public class RankingPresenter {
    private Context mContext;
    private IrankingView mView;

    /**
     * Filter values. Both must be non-empty for either to be sent, so setting only one of them
     * sends neither.
     */
    private String category;
    private String period;
    /**
     * Page size used by the entry points that take no size. It starts at 20 and setParams replaces
     * it.
     */
    private int LIMIT_NUMBER = 20;

    public RankingPresenter(Context mContext, IrankingView callBack) {
        this.mContext = mContext;
        this.mView = callBack;
    }

    public void setParams(String period,String category,int limit_number){
        this.category = category;
        this.period = period;
        LIMIT_NUMBER = limit_number;
    }
    public void asyncGetList() {
        asyncGetList(LIMIT_NUMBER);
    }

    public void asyncGetList(String period,String category) {
        this.category = category;
        this.period = period;
        asyncGetList(LIMIT_NUMBER);
    }

    public void pullRefreshProducts() {
        pullRefreshProducts(LIMIT_NUMBER);
    }

    /**
     * Always requests from offset 0 so the view can replace its whole list, and passes limitNumber
     * back so the view knows the size that was asked for.
     */
    public void pullRefreshProducts(final int limitNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RankingListBean obj = requestList(0, limitNumber);
                    mView.pullListData(obj, limitNumber);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().d("下拉刷新商城list失败： " + e.getMessage());
                }
            }
        }).start();
    }

    public void loadProducts(int currentPage) {
        loadProducts(currentPage, LIMIT_NUMBER);
    }

    /**
     * Sends currentPage minus one as the offset. For example, loadProducts(2) with the default
     * size requests offset 1 with limit 20.
     */
    public void loadProducts(final int currentPage, final int limitNumber) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RankingListBean obj = requestList(currentPage - 1, limitNumber);
                    mView.loadListData(obj, limitNumber);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().d("加载更多商城list失败： " + e.getMessage());
                }
            }
        }).start();

    }
    /**
     * 异步获取list
     */
    public void asyncGetList(final int limitNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RankingListBean obj = requestList(0, limitNumber);
                    mView.listData(obj, limitNumber);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().d("获取商城list失败： " + e.getMessage());
                }
            }
        }).start();

    }

    /**
     * 获取list
     */
    private RankingListBean requestList( int offset,int limit ) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("limit", String.valueOf(limit));
        jsonObject.put("offset", String.valueOf(offset));
        // When either filter is empty, the body carries only the limit and offset, both as
        // strings.
        if(!StringUtils.isEmpty(period) && !StringUtils.isEmpty(category)){
            jsonObject.put("category", category);
            jsonObject.put("period", period);
        }
        Logger.getInstance().i("requestList : " + jsonObject.toString());
        // Posts the JSON body to ApiUrls.topUrl and waits for the response on the worker thread.
        // The values are used only when the response reports success.
        ApiResponse<RankingListBean> response = HttpClient.getInstance().request(
                ApiUrls.topUrl, jsonObject, new ApiResponse<RankingListBean>() {
                }, true);

        // On failure the status and message are logged and the view is told through netError. The
        // thrown exception then sends control to the caller's catch block, which reports netError
        // again and logs the message.
        if (response != null && response.isSuccess()) {
            return response.getValues();
        } else {
            String status = response.getStatus();
            String message = response.getMessage();
            Logger.getInstance().i("mallEx  " + status + message);
            mView.netError();
            throw new Exception("网络异常");
        }

    }
}
