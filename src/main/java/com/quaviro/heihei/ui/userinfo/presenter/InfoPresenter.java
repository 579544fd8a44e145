/*
 * Fetches one user's profile by userid and category through HttpHandler.postJson and reports the
 * result to an IUserInfoView. On success the profile is stored through UserInfoManager. When the
 * requested id is the signed-in user's, the session's UserDetail and UserInfoBean are updated too,
 * and only then is loginSuccess called. Server errors reach the view as loginError, and transport
 * errors reach it as a fixed message.
 */
package com.quaviro.heihei.ui.userinfo.presenter;

import android.content.Context;

import com.quaviro.heihei.bean.UserInfo2;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.net.JsonCallback;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONObject;

/**
 * [当前表示层对当前模型层的调用者]
 */
public class InfoPresenter {

    private Context mContext;
    IUserInfoView mView;
    private DataCache cache;

    public InfoPresenter(IUserInfoView mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
        cache = DataCache.getInstance(mContext);
    }

    /**
     * 获取当前查看用户的信息
     */
    public void getOtherPersonInfo(final String useId, String category) {

        final String url = ApiUrls.getUserUrl;
        try {
            JSONObject object = new JSONObject();
            object.put("userid", useId);
            object.put("category", category);
            Logger.getInstance().info("save userInfo 数据 ------ : " + object.toString());

            HttpHandler.getInstance().postJson(url, object, new JsonCallback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean, String jsonString) {
                    try {

                        UserInfo2 userinfo = userInfoBean.getUserinfo();
                        // Converts the response's UserInfo2 into the database UserInfo before
                        // saving it.
                        UserInfo userInfo = new UserInfo(userinfo);
                        UserInfoManager.getInstance().insertOrReplace(userInfo);
                        // useId must be non-null: this equals call runs inside the try, so a null
                        // id ends in a printed stack trace and no view callback.
                        if (useId.equals(SessionManager.getInstance().getUserId())) {
                        	//保存UserDetail
                            UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                            // The stored detail is merged with the fresh profile, then written
                            // through UserDetailManager and put back in the session, so the
                            // database and the session agree.
                            UserDetail userDetaild = userDetail.update(userDetail,userinfo);
                            UserDetailManager.getInstance().insert(userDetaild);
                            SessionManager.getInstance().setUserDetail(userDetaild);

                            UserInfoBean dataUserInfoBean = SessionManager.getInstance().getUserInfoBean();
                            // Updates the session's UserInfoBean in place, so anything holding
                            // that bean sees the new profile.
                            dataUserInfoBean.setUserinfo(userinfo);
                        }
                        Logger.getInstance().info("save userInfo------ : " + userInfo.toString());
                        mView.loginSuccess(userInfoBean);
                    } catch (Exception e) {
                        // Any exception while saving is only printed, so loginSuccess is skipped
                        // and the view hears nothing.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {
                    mView.loginError("获取数据失败");
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().info("getOtherPersonInfo errorCode ："
                            + errorCode
                            + "  errorMsg:"
                            + errorMsg);
                    // For code "888" the view receives the code string itself instead of errorMsg.
                    if (errorCode.equals("888")) {
                        mView.loginError(errorCode);
                    } else {
                        mView.loginError(errorMsg);
                    }
                }
            }, true);

        } catch (Exception e) {
            // Reached only if building the JSON body or the postJson call throws; the view is not
            // told.
            e.printStackTrace();
        }

    }
}
