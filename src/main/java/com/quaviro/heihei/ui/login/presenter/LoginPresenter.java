/*
 * Runs the login screen's account flows against the app backend: requesting SMS codes for sign-up
 * and password reset, registering, logging in, and resetting the password. Each public method
 * builds a JSON body, posts it through HttpHandler and reports the outcome to the ILoginView
 * through loginFirst, loginSuccess, loginError and the load-dialog calls. A successful
 * registration chains into goLogin, which fills the static SessionManager fields, preferences and
 * the local UserDetail store. It then either reports success or goes on to loginYunXinIm for the
 * NIM instant-messaging login. Methods that report to the view need the constructor that takes an
 * ILoginView.
 */
package com.quaviro.heihei.ui.login.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.quaviro.heihei.bean.LoginInfo2;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.net.JsonCallback;
import com.quaviro.heihei.ui.login.view.ILoginView;
import com.quaviro.heihei.utils.Base64Utils;
import com.quaviro.heihei.utils.DateUtils;
import com.quaviro.heihei.utils.SignUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    /**
     * Pending NIM login, set in loginYunXinIm and cleared in each of its callbacks, so a non-null
     * value means an IM login attempt is still running.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    private Context mContext;
    private ILoginView mView;
    private Handler mHandler;

    public void setInterruptLog(boolean interruptLog) {
        this.isInterruptLog = interruptLog;
    }

    private boolean isInterruptLog = false;

    public LoginPresenter(Context context) {
        this.mContext = context;
    }

    public LoginPresenter(ILoginView mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
    }

    public void loginTask(final String name, final String password, final boolean isRunYunXin) {

    }


    /**
     * bingo系统注冊获取验证码
     */
    public void getCheckNo(String mobile) {
        // The mobile number is saved as the last login name before anything else, so it stays
        // stored even when the request fails. The signature input is the mobile, then a fixed
        // salt, then DateUtils' current time; for mobile "13800000000" that is "13800000000", the
        // salt and the time concatenated in that order, which SignUtil then signs.
        try {
            PreferenceStore.setString("KEY_LOGIN_NAME", mobile);
            String md5 = mobile + "YOUR_CHECK_NO_SALT" + DateUtils.getCurrentTime();

            JSONObject param = new JSONObject();
            param.put("user", mobile);
            param.put("udid", StringUtils.getUdid());
            param.put("sig", SignUtil.sign(md5));

            Logger.getInstance().log("CheckNo ---- : " + param.toString());

            // Posts to the registration-code endpoint. On success the view's loginFirst moves on
            // to the code-entry step. onException passes the server's message to the view, while
            // onError shows a fixed "failed to get code" text.
            HttpHandler.getInstance().postJson(ApiUrls.regCodeUrl, param, new HttpCallback() {
                @Override
                public void onSuccess(String values, String status) {
                    mView.loginFirst();
                }

                @Override
                public void onException(String errorCode, String error) {
                    Logger.getInstance().log("onException  errorCode = " + errorCode + " errorMsg  " + error);
                    mView.loginError(error);
                }


                @Override
                public void onError(Exception e) {
                    mView.loginError("获取验证码失败");
                }
            }, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same signed request as getCheckNo, but it posts to the forgot-password code endpoint through
     * postJsonRaw. A failure while building the JSON is also reported to the view.
     */
    public void getForgetCheckNo(String mobile) {

        try {
            PreferenceStore.setString("KEY_LOGIN_NAME", mobile);
            String md5 = mobile + "YOUR_CHECK_NO_SALT" + DateUtils.getCurrentTime();
            JSONObject param = new JSONObject();
            param.put("user", mobile);
            param.put("udid", StringUtils.getUdid());
            param.put("sig", SignUtil.sign(md5));

            HttpHandler.getInstance().postJsonRaw(ApiUrls.findCodeUrl, param, new HttpCallback() {
                @Override
                public void onSuccess(String values, String executeStatus) {
                    mView.loginFirst();
                }

                @Override
                public void onException(String code, String errorMsg) {
                    Logger.getInstance().log("onException  errorCode = " + code + " errorMsg  " + errorMsg);
                    mView.loginError(errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    mView.loginError("获取验证码失败");
                }
            }, true);
        } catch (JSONException e) {
            mView.loginError("获取验证码失败");
            e.printStackTrace();
        }
    }

    public void regiterNo(final String mobile, String msgNo, final String passWord, Double latitude, Double longitude, String address) {
        // The password goes out Base64-encoded, never plain. lnglat puts longitude first, then
        // "$", then latitude, so 116.4 and 39.9 give "116.4$39.9". A null Double is written as
        // "null". The signature uses the stored KEY_CURRENT_TIME preference, or "" if it was never
        // set, rather than the current time.
        try {
            // The load dialog opened here is dismissed on every failure path. On success goLogin
            // opens it again and takes over dismissing it.
            mView.showLoadDialog();
            PreferenceStore.setString("KEY_LOGIN_NAME", mobile);
            JSONObject param = new JSONObject();
            param.put("user", mobile);
            param.put("upwd", Base64Utils.encode(passWord.getBytes()).toString());
            param.put("code", msgNo);
            param.put("udid", StringUtils.getUdid());
            param.put("location", address);
            param.put("lnglat", longitude + "$" + latitude);
            param.put("sig", SignUtil.sign(mobile + "YOUR_REGISTER_SALT" + PreferenceStore.getStringWithDefault("KEY_CURRENT_TIME", "")));
            HttpHandler.getInstance().postJson(ApiUrls.registerUrl, param, new JsonCallback<LoginInfo2>() {
                @Override
                public void onSuccess(LoginInfo2 loginInfo2, String message) {
                    try {
                        //注册成功 执行登录云信操作
                        Logger.getInstance().log("onSuccess  注册成功 开始登陆");
                        // Logs in with the plain password the user typed, and the true flag also
                        // makes it go on to the NIM login.
                        goLogin(mobile, passWord, true);
                    } catch (Exception e) {
                        mView.dismissLoadDialog();
                        e.printStackTrace();
                    }
                }


                @Override
                public void onException(String errorCode, String error) {
                    Logger.getInstance().log("onException  errorCode = " + errorCode + " errorMsg  " + error);
                    mView.dismissLoadDialog();
                    mView.loginError(error);
                }

                @Override
                public void onError(Exception e) {
                    mView.dismissLoadDialog();
                    e.printStackTrace();
                }
            }, true);
        } catch (Exception e) {
            mView.dismissLoadDialog();
            e.printStackTrace();
        }

    }

    public void goLogin(final String mobile, final String passWord, final boolean isloginyunxin) {

        // The login request carries only user and the Base64 password, with no udid or signature,
        // unlike the code and register calls.
        PreferenceStore.setString("KEY_LOGIN_NAME", mobile);
        mView.showLoadDialog();
        try {
            JSONObject param = new JSONObject();
            param.put("user", mobile);
            param.put("upwd", Base64Utils.encode(passWord.getBytes()).toString());

            Logger.getInstance().log("正在登录bingo ---- mobile ：" + mobile);
            HttpHandler.getInstance().postJson(ApiUrls.loginUrl, param, new JsonCallback<LoginInfo2>() {
                @Override
                public void onSuccess(LoginInfo2 loginInfo2, String message) {
                    try {
                        // The response object keeps the account, the plain password and its Base64
                        // form. This happens before it is cached in SessionManager, so later code
                        // can read all three from the session.
                        loginInfo2.setAccount(mobile);
                        loginInfo2.setPassword(passWord);
                        loginInfo2.setCurrpassword(Base64Utils.encode(passWord.getBytes()).toString());
                        SessionManager.token = loginInfo2.getToken();
                        SessionManager.phone = mobile;
                        SessionManager.userAccount = loginInfo2.getUsers();
                        // An empty chat value counts as "0". Any non-numeric value throws
                        // NumberFormatException, which the catch below turns into a silent
                        // dismissal of the dialog.
                        PreferenceStore.setInt("com.and.bing_send_msg_count", Integer.parseInt(StringUtils.isEmpty(loginInfo2.getUserinfo().getChat()) ? "0" : loginInfo2.getUserinfo().getChat()));
                        SessionManager.getInstance().setSignature(loginInfo2.getSystem().getMeetval());
                        Logger.getInstance().log("登录bingo result System =" + loginInfo2.getSystem().toString());
                        Logger.getInstance().log("登录bingo 返回 会话Id=" + loginInfo2.getUsers());

                        // Looks up the most recent stored UserDetail for the user id the server
                        // returned.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userid", loginInfo2.getUserinfo().getUserid());
                        UserDetail user = UserDetailManager.getInstance().queryLatest(params);

                        // If that stored record belongs to a different account, the last-modified
                        // markers, the data cache and the session are cleared. This runs before
                        // setLoginInfo and the insert below, so the reset wipes only the previous
                        // account's data and not the new login.
                        if (user != null && !SessionManager.phone.equals(user.account)) {
                            PreferenceStore.clearLastModified();
                            DataCache.getInstance(mContext).clear();
                            SessionManager.getInstance().reset();
                        }
                        // A null chat value leaves the stored message limit unchanged. An empty
                        // one sets it to 0, and anything else is parsed as an int.
                        if (loginInfo2.getUserinfo().getChat() != null) {
                            if (!"".equals(loginInfo2.getUserinfo().getChat())) {
                                PreferenceStore.setInt("com.quaviro.heihei.message.limit", Integer.parseInt(loginInfo2.getUserinfo().getChat()));
                            } else {
                                PreferenceStore.setInt("com.quaviro.heihei.message.limit", 0);
                            }
                        }

                        //登陆成功重置当前对象
                        SessionManager.getInstance().setLoginInfo(loginInfo2);
                        // The UserDetail built from the response is written to the local store,
                        // updating or saving it, and also set on the session for in-memory use.
                        UserDetail userDetail = new UserDetail(loginInfo2);

                        //更新或者保存当前用户信息
                        UserDetailManager.getInstance().insert(userDetail);
                        SessionManager.getInstance().setUserDetail(userDetail);
                        //是否允许开启语音
                        if (loginInfo2.getUserinfo().getVostatus().equals("0")) {
                            // A status of "0" enables voice and any other value disables it; video
                            // below follows the same rule. A null status throws and ends in the
                            // catch block.
                            PreferenceStore.setBoolean(PreferenceStore.voiceAppKey, true);
                        } else {
                            PreferenceStore.setBoolean(PreferenceStore.voiceAppKey, false);
                        }
                        //是否允许开启视频
                        if (loginInfo2.getUserinfo().getVistatus().equals("0")) {
                            PreferenceStore.setBoolean(PreferenceStore.videoAppKey, true);
                        } else {
                            PreferenceStore.setBoolean(PreferenceStore.videoAppKey, false);
                        }
                        // With IM login requested, loginSuccess is reported only by
                        // loginYunXinIm's callback. Otherwise it is reported straight away here.
                        if (isloginyunxin == true) {
                            loginYunXinIm(loginInfo2.getImaccid(), loginInfo2.getImToken());
                        } else {
                            mView.loginSuccess();
                        }
                    } catch (Exception e) {
                        // Any failure while processing the response lands here: null nested
                        // objects, bad numbers, or database errors. The dialog is dismissed, but
                        // loginError is not called.
                        mView.dismissLoadDialog();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(String errorCode, String error) {
                    mView.dismissLoadDialog();
                    mView.loginError(error);
                }


                @Override
                public void onError(Exception e) {
                    mView.dismissLoadDialog();
                    mView.loginError(e.getMessage());
                }
            }, true);
        } catch (Exception e) {
            mView.dismissLoadDialog();
            e.printStackTrace();
        }

    }

    /**
     * Same sign-and-post pattern as the code requests, with a reset-specific salt and the current
     * time. The new password is Base64-encoded and posted raw to the find-user endpoint.
     */
    public void findNewPsw(final String mobile, String msgNo, final String weiNewpwd) {
        try {
            String md5 = mobile + "YOUR_RESET_SALT" + DateUtils.getCurrentTime();
            PreferenceStore.setString("KEY_LOGIN_NAME", mobile);
            JSONObject param = new JSONObject();
            param.put("user", mobile);
            param.put("code", msgNo);
            param.put("upwd", Base64Utils.encode(weiNewpwd.getBytes()).toString());
            param.put("udid", StringUtils.getUdid());
            param.put("sig", SignUtil.sign(md5));
            HttpHandler.getInstance().postJsonRaw(ApiUrls.findUserUrl, param, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String values, String executeStatus) {
                    try {
                        Logger.getInstance().log("找回密码 onSuccess : " + values + "  executeStatus : " + executeStatus);
                        // A successful reset is reported through loginSuccess, the same callback
                        // the view gets for a real login.
                        mView.loginSuccess();
                    } catch (Exception e) {
                        Logger.getInstance().log("找回密码 onSuccess : 找回密码失败");
                        mView.loginError("找回密码失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String errorCode, String error) {
                    Logger.getInstance().log("找回密码 onException : " + errorCode + "   " + error);
                    // A null or blank server message is replaced with the generic "password
                    // recovery failed" text, so the view never shows an empty error.
                    if (error != null && !"".equals(error.trim())) {
                        mView.loginError(error);
                    } else {
                        Logger.getInstance().log("找回密码 onException : 找回密码失败");
                        mView.loginError("找回密码失败");
                    }
                }


                @Override
                public void onError(Exception e) {
                    Logger.getInstance().log("找回密码 onError: 找回密码失败");
                    mView.loginError("找回密码失败");
                }
            }, true);
        } catch (Exception e) {
            mView.loginError("找回密码失败");
            e.printStackTrace();
        }
    }


    /**
     * 登录云信IM
     */
    public void loginYunXinIm(final String account, final String token) {
        // Aborts any earlier IM login still in flight. That way only one set of callbacks can
        // report to the view, and a stale attempt cannot override a newer one.
        if (loginRequest != null) {
            loginRequest.abort();
            loginRequest = null;
        }
        Logger.getInstance().log("登录yunxin -----account: " + account);
        // Logs in with the IM account id and token that the app backend returned, not the user's
        // phone and password.
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // On success, the account is recorded in DemoCache and the account and token are
                // saved to Preferences. Notifications are configured before the view hears of
                // success, and loginRequest is cleared last.
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                // 初始化消息提醒配置
                initNotificationConfig();
                Logger.getInstance().log("登录yunxin ------- success");
                mView.loginSuccess();
                loginRequest = null;
            }

            @Override
            public void onFailed(int code) {
                loginRequest = null;
                Logger.getInstance().log("登录yunxin -----code: " + code);
                // Codes 302 and 404 are logged as a wrong account or password, but the view gets
                // the same "login failed" text as every other code.
                if (code == 302 || code == 404) {
                    Logger.getInstance().log("登录yunxin ------- 帐号或密码错误code");
                    mView.loginError("登录失败");
                } else {
                    Logger.getInstance().log("登录yunxin ------- 登录失败");
                    mView.loginError("登录失败");
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger.getInstance().log("登录yunxin ------- 无效输入");
                mView.loginError("登录失败");
                loginRequest = null;
            }
        });
    }

    /**
     * First applies the saved notification on/off toggle. If no status-bar config was ever stored,
     * the DemoCache default is used and saved, so later logins read it from UserPreferences.
     * Whichever config results is then pushed to NIMClient.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }


    /**
     * Saves the IM account and token through the UI kit's Preferences. This is separate from
     * PreferenceStore, which holds the app's own login name.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }


    /**
     * 根据用户输入的密码获取SDK内部的账号token
     */
    private String tokenFromPassword(String password) {
        // Reads the NIM app key from the manifest. If it equals either of the two fixed keys, the
        // token is the MD5 string of the password; otherwise the password itself is returned. When
        // readAppKey returns null, neither comparison matches, so the password is returned
        // unchanged.
        String appKey = readAppKey(mContext);
        boolean isDemo = "YOUR_NIM_DEMO_APP_KEY_1".equals(appKey)
                || "YOUR_NIM_DEMO_APP_KEY_2".equals(appKey);

        return isDemo ? MD5.getStringMD5(password) : password;
    }

    /**
     * Reads the "com.netease.nim.appKey" meta-data entry from this app's manifest.
     */
    private static String readAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any exception, such as a package lookup failure or a null metaData bundle, is caught
            // and printed. The method then falls through and returns null.
            if (appInfo != null) {
                return appInfo.metaData.getString("com.netease.nim.appKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
