package com.quaviro.heihei.ui.person.a;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.common.SharedPrefUtil;
import com.quaviro.heihei.common.base.BasePresenter;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.person.b.RealAuthView;
import com.quaviro.heihei.utils.DateUtils;
import com.quaviro.heihei.utils.SignUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the real-name verification screen: the SMS code, binding the phone number, and the
 * verification photo.
 */
public class RealAuthPresenter extends BasePresenter<RealAuthView> {

    /**
     * Asks the backend to send an SMS code to phone. type tells what the code is for (2: binding
     * the phone of user userId). Only a failure reaches the view, through showError.
     */
    public void sendVerifyCode(int type, String phone, String userId) {
        try {
            String md5 = phone + "YOUR_CHECK_NO_SALT" + DateUtils.getCurrentTime();
            JSONObject param = new JSONObject();
            param.put("user", phone);
            param.put("type", type);
            param.put("userid", userId);
            param.put("udid", StringUtils.getUdid());
            param.put("sig", SignUtil.sign(md5));
            Logger.getInstance().log("sendVerifyCode : " + param);
            HttpHandler.getInstance().postJson(ApiUrls.regCodeUrl, param, new HttpCallback() {
                @Override
                public void onSuccess(String values, String status) {
                    Logger.getInstance().log("sendVerifyCode sent");
                }

                @Override
                public void onException(String status, String message) {
                    error(message, "获取验证码失败");
                }

                @Override
                public void onError(Exception e) {
                    error(null, "获取验证码失败");
                }
            }, true);
        } catch (Exception e) {
            error(null, "获取验证码失败");
        }
    }

    /**
     * Binds phone (checked with the SMS code) to user userId, signed in through openid, and then
     * submits the verification photo at imagePath. The view hears onAuthSuccess once both are
     * done, or showError at the first failure. A bound phone is remembered ("isbind" = "1").
     */
    public void bindPhoneAndAuth(String userId, String openid, String phone, String code, final String imagePath) {
        JSONObject param = new JSONObject();
        try {
            param.put("userid", userId);
            param.put("openid", openid);
            param.put("mobile", phone);
            param.put("code", code);
        } catch (JSONException e) {
            error(null, "绑定手机号失败");
            return;
        }
        Logger.getInstance().log("bindPhone : " + param);
        HttpHandler.getInstance().postJson(ApiUrls.updateUserUrl, param, new HttpCallback() {
            @Override
            public void onSuccess(String values, String status) {
                SharedPrefUtil.put("isbind", "1");
                submitAuth(imagePath);
            }

            @Override
            public void onException(String status, String message) {
                error(message, "绑定手机号失败");
            }

            @Override
            public void onError(Exception e) {
                error(null, "绑定手机号失败");
            }
        }, true);
    }

    /**
     * Uploads the verification photo at imagePath (a file path, "file://" allowed). The view hears
     * onAuthSuccess or showError.
     */
    public void submitAuth(String imagePath) {
        String path = imagePath == null ? "" : imagePath;
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (path.length() == 0 || !new File(path).isFile()) {
            error(null, "照片不存在，请重新选择");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("auth", path);
        HttpHandler.getInstance().uploadFile(null, ApiUrls.updateUserUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String values, String status) {
                Logger.getInstance().info("submitAuth result : " + values);
                RealAuthView view = getView();
                if (view != null) {
                    view.onAuthSuccess();
                }
            }

            @Override
            public void onException(String status, String message) {
                error(message, "上传照片失败");
            }

            @Override
            public void onError(Exception e) {
                error(null, "上传照片失败");
            }
        });
    }

    private void error(String message, String fallback) {
        RealAuthView view = getView();
        if (view != null) {
            view.showError(message == null || message.length() == 0 ? fallback : message);
        }
    }
}
