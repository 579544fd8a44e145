/*
 * Fetches pages of the income list from the income endpoint on worker threads, through first load,
 * pull-to-refresh and load-more. Each entry point starts a thread that calls requestList.
 * requestList posts limit and offset, plus month when it is non-empty, logs the request body and
 * returns the response values on success. On an unsuccessful response it throws, and failures
 * reach the view through netError.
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
public class IncomePresenter {

    private IncomeView mView;
    private Context mContext;

    /**
     * Static, so this default page size of 20 is shared by every instance and used by the
     * no-argument pull and load methods.
     */
    private static int LIMIT_NUMBER=20;
    private String month;//月份


    /**构造函数参数的mContext，mView由调用者传入*/
    public IncomePresenter(Context mContext,final IncomeView mView) {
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
                    // A refresh always asks for offset 0.
                    curBeans = requestList(0,limit);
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
                    // page is 1-based, so loadProducts(2) sends limit "20" and offset "1".
                    curBeans = requestList(page-1,limit);
                } catch (Exception e) {
                    mView.netError();
                    Logger.getInstance().error("加载更多商城list失败： "+e.getMessage());
                }
            }
        }).start();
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
        // month is optional in the request and is left out when empty.
        if (!StringUtils.isEmpty(month)) {
            object.put("month", month);
        }

        // Logs the exact JSON body, so a failure can be matched to the limit, offset and month
        // that were sent.
        Logger.getInstance().info("requestList : "+object.toString());

        String urlHead=ApiUrls.incomeUrl;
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
