/*
 * Requests pages of MainUserInfo from ApiUrls.chatUrl and reports them to an IMainView.
 * setSelectCondition stores filters and triggers a refresh, pullRefreshProducts reloads offset 0,
 * and loadProducts fetches a later offset. Each of these runs requestList on a new thread. The
 * last-modified value under lastmodifiedKey is sent with every request and overwritten after each
 * successful one.
 */
package com.quaviro.heihei.ui.main.presenter;

import android.content.Context;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.net.ApiResponse;
import com.quaviro.heihei.net.HttpClient;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONObject;

public class NearbyPresenter {


    
    
    /**
     * Page size used as the request limit and reported to the view with each page.
     */
    private int LIMIT_NUMBER = 20;

    private Context mContext ;

    private IMainView mView ;

    /**
     * Preference key whose stored last-modified value travels with each request and is refreshed
     * on success.
     */
    private String lastmodifiedKey = "";
    
    public NearbyPresenter(Context context, IMainView view ,String lastmodifiedKey) {
        mContext = context ;
        mView = view ;
        this.lastmodifiedKey = lastmodifiedKey ;
    }


    
    private String type ;
    private String ability;
    private String sex ;
    private String userid ;
    
    /**
     * Stores the four filters and reloads page one; any filter that StringUtils.isEmpty reports as
     * empty is omitted from the request body.
     */
    public void setSelectCondition(String type ,String ability ,String sex ,String userid){
    	this.type = type ;
    	this.ability = ability;
    	this.sex = sex ;
    	this.userid = userid ;
    	pullRefreshProducts();
    }

    public void pullRefreshProducts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Always starts at offset 0; on failure this thread only logs, because
                    // netError was already sent inside requestList.
                    PageResult<MainUserInfo> result = requestList(0, LIMIT_NUMBER);
                    mView.pullListData(result, LIMIT_NUMBER);
                } catch (Exception e) {
                    Logger.getInstance().error("productPres  下拉刷新list失败： " + e.getMessage());
                }
            }
        }).start();

    }

    /**
     * offset counts items, not pages; an offset of 60 requests items 60 to 79.
     */
    public void loadProducts(final int offset) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PageResult<MainUserInfo> result = requestList(offset, LIMIT_NUMBER);
                    mView.loadListData(result, LIMIT_NUMBER);
                } catch (Exception e) {
                    Logger.getInstance().error("productPres  加载更多list失败： " + e.getMessage());
                }
            }
        }).start();

    }

    private PageResult<MainUserInfo> requestList(int offset, int limit) throws Exception {
        JSONObject obj = new JSONObject();
        // The numbers are put into the body as strings.
        obj.put("offset", String.valueOf(offset));
        obj.put("limit", String.valueOf(limit));
        if (!StringUtils.isEmpty(type))
        {
        	obj.put("type", type);
        }
        if (!StringUtils.isEmpty(ability)){
        obj.put("ability", ability);
        }
        if (!StringUtils.isEmpty(sex)) {
        obj.put("sex", sex);
        }
        if (!StringUtils.isEmpty(userid)) {
        	obj.put("userid", userid);
		}
        Logger.getInstance().info("requestList  obj : " + obj.toString());

        ApiResponse<PageResult<MainUserInfo>> response = HttpClient.getInstance().request(ApiUrls.chatUrl, obj,
                new ApiResponse<PageResult<MainUserInfo>>() {
                }, true,PreferenceStore.getString(lastmodifiedKey));


        Logger.getInstance().info("requestList  res : " + response);
        if (response != null && response.isSuccess()) {
            PageResult<MainUserInfo> itemList = response.getValues();

            // Saved only on success, so a failed request keeps the previous value. An answer
            // without a page reaches the view as no page.
            if (itemList != null) {
                PreferenceStore.setString(lastmodifiedKey, itemList.getLastmodified());
            }

            return itemList;
        } else {
            Logger.getInstance().info("mallEx : " + response);
            // Either a null response or isSuccess() being false leads here: the view is told
            // first, then the exception ends this request.
            mView.netError("");
            throw new Exception("网络异常");
        }
    }
}
