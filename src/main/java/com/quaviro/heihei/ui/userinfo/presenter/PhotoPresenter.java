/*
 * Loads a user's photo list from the photo-list endpoint and passes it to an IphotoView. Both
 * methods post the same userid body. On success the response is parsed as JSON, its Photolist
 * field is read as a string, and Gson turns that into a list of PicBean for loginSuccess.
 * Server-side errors go to loginError with the server's message. getPhotoListForPrivate also
 * reports transport errors and setup exceptions with a fixed message, and getPhotoList does not.
 */
package com.quaviro.heihei.ui.userinfo.presenter;

import android.content.Context;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;
import com.quaviro.heihei.ui.userinfo.photo.IphotoView;
import com.quaviro.heihei.utils.log.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [当前表示层对当前模型层的调用者]
 */
public class PhotoPresenter {

    IphotoView mView;
    private Context mContext;
    private DataCache cache;

    public PhotoPresenter(IphotoView mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
        cache = DataCache.getInstance(mContext);
    }

    /**
     * 获取用户的相册列表
     */
    public void getPhotoList(final String useId) {

        final String url = ApiUrls.photoListUrl;
        try {
            JSONObject object = new JSONObject();
            object.put("userid", useId);

            HttpHandler.getInstance().postJson(url, object, new HttpCallback() {
                // Holds the parsed response for the current callback only.
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String jsonString, String status) {
                    Gson gson = new Gson();
                    try {
                        Logger.getInstance().info("getPhotoList : " + jsonString);
                        jsonObject = new JSONObject(jsonString);
                        // Photolist carries the array as a JSON string; optString returns an empty
                        // string when the key is absent.
                        List<PicBean> picBeens = gson.fromJson(jsonObject
                                .optString("Photolist"), new TypeToken<List<PicBean>>() {
                        }.getType());
                        mView.loginSuccess(picBeens);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().info("errorCode: " + errorCode + "  errorMsg:" + errorMsg);
                    mView.loginError(errorMsg);
                }
            }, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户的相册列表，失败时通知界面
     */
    public void getPhotoListForPrivate(final String useId) {
        // Sends the same request and parses it the same way as getPhotoList, but does not log the
        // raw response.
        final String url = ApiUrls.photoListUrl;
        try {
            JSONObject object = new JSONObject();
            object.put("userid", useId);

            HttpHandler.getInstance().postJson(url, object, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String jsonString, String status) {
                    Gson gson = new Gson();
                    try {
                        jsonObject = new JSONObject(jsonString);
                        List<PicBean> picBeens = gson.fromJson(jsonObject
                                .optString("Photolist"), new TypeToken<List<PicBean>>() {
                        }.getType());
                        mView.loginSuccess(picBeens);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {
                    mView.loginError("获取相册列表失败");
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    mView.loginError(errorMsg);
                    Logger.getInstance().info("errorCode: " + errorCode + "  errorMsg:" + errorMsg);
                }
            }, true);
        } catch (Exception e) {
            // Covers failures while building the body or calling postJson, which getPhotoList only
            // prints.
            mView.loginError("获取相册列表失败");
            e.printStackTrace();
        }

    }
}
