/*
 * Resolves instant-messaging contact ids to user profiles through ApiUrls.getAccidUrl on a
 * background thread. Both getAccidInfo overloads join ids into one comma-terminated accid string
 * and post it. On a successful reply that contains users, each user's icon goes into
 * SessionManager.extras under "heihei" plus the user id, the AccidBean is passed to
 * IMessageView.loadListData, and every user is then inserted through UserInfoManager. The icon map
 * is filled before the view is notified, and the database inserts come after. A failed reply calls
 * netError, while a successful reply with no users triggers no callback.
 */
package com.quaviro.heihei.ui.message.presenter;

import android.content.Context;

import com.quaviro.heihei.bean.UserInfo2;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.net.ApiResponse;
import com.quaviro.heihei.net.HttpClient;
import com.quaviro.heihei.ui.message.bean.AccidBean;
import com.quaviro.heihei.ui.message.view.IMessageView;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessagePresenter {

    private Context mContext;
    private IMessageView mView;

    public MessagePresenter(Context mContext, IMessageView mv) {
        this.mContext = mContext;
        this.mView = mv;
    }

    /**
     * In ids that contain "bingo", every occurrence is replaced by "heihei" before joining, and
     * each id, the last included, is followed by a comma. For example, contacts "bingo12" and "u7"
     * give accid "heihei12,u7,". An empty list still sends a request, with an empty accid string.
     */
    public void getAccidInfo(final List<RecentContact> recents) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().info("正在请求accid用户信息 ----" + recents.size());
                try {
                    JSONObject obj = new JSONObject();
                    StringBuilder stringAccid = new StringBuilder();
                    for (int i = 0; i < recents.size(); i++) {
                        if (recents.get(i).getContactId().contains("bingo")) {
                            stringAccid.append(recents.get(i).getContactId().replace("bingo", "heihei"));
                        } else {
                            stringAccid.append(recents.get(i).getContactId());
                        }
                        stringAccid.append(",");
                    }
                    obj.put("accid", stringAccid.toString());
                    Logger.getInstance().info("正在请求accid用户信息 obj ：" + obj.toString());
                    // The empty anonymous subclass keeps AccidBean as the generic type argument of
                    // its superclass, readable by reflection.
                    ApiResponse<AccidBean> res = HttpClient.getInstance().request(ApiUrls.getAccidUrl, obj, new ApiResponse<AccidBean>() {
                    }, true);
                    Logger.getInstance().info("accid用户信息ok=== res: " + res);
                    if (res != null && res.isSuccess()) {
                        Logger.getInstance().info("accid用户信息ok=== res: " + res.getValues());
                        // A null body, a null user list or an empty user list skips every step
                        // below, including the view callback.
                        if (res.getValues() != null && res.getValues().getUserinfo() != null && res.getValues().getUserinfo().size() > 0) {
                            // The users are copied into a new list, which replaces the response's
                            // own list before the bean reaches the view.
                            List<UserInfo2> userinfoList = new ArrayList<>();
                            for (int i = 0; i < res.getValues().getUserinfo().size(); i++) {
                                UserInfo2 accidInfo = res.getValues().getUserinfo().get(i);
                                Logger.getInstance().info("accid用户信息ok=== accidInfo : " + accidInfo.toString());
                                // Keys use the same "heihei" prefix that the loop above
                                // substitutes into contact ids; a later put with the same user id
                                // overwrites the earlier icon.
                                SessionManager.extras.put("heihei" + accidInfo.getUserid(), accidInfo.getIcon());
                                userinfoList.add(accidInfo);
                            }
                            Logger.getInstance().info("accid用户信息ok=== userinfoList : " + userinfoList.size());
                            res.getValues().setUserinfo(userinfoList);
                            mView.loadListData(res.getValues());
                            Logger.getInstance().info("accid用户信息ok=== imIconMap: " + SessionManager.extras.toString());
                            for (int i = 0; i < userinfoList.size(); i++) {
                                // One UserInfo is built from each UserInfo2 and inserted; what a
                                // repeated user does depends on UserInfoManager.insert.
                                UserInfo user = new UserInfo(userinfoList.get(i));
                                UserInfoManager.getInstance().insert(user);
                                Logger.getInstance().info("accid用户信息=== : " + userinfoList.get(i).toString());
                            }
                        }
                    } else {
                        // status and message stay null when no response object came back.
                        String status = res != null ? res.getStatus() : null;
                        String message = res != null ? res.getMessage() : null;
                        Logger.getInstance().info("正在请求accid用户信息 error 返回：" + status + message);
                        mView.netError();
                        // The exception is caught just below and only printed, so no callback
                        // reaches the view after netError.
                        throw new Exception("网络异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sends one id with a trailing comma, so "u7" becomes accid "u7,"; unlike the list overload,
     * no "bingo" substitution is applied.
     */
    public void getAccidInfo(final String accid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().info("正在请求accid用户信息 ----");
                try {
                    JSONObject obj = new JSONObject();
                    StringBuilder stringAccid = new StringBuilder();
                    stringAccid.append(accid);
                    stringAccid.append(",");
                    obj.put("accid", stringAccid.toString());
                    Logger.getInstance().info("正在请求accid用户信息 obj ：" + obj.toString());
                    ApiResponse<AccidBean> res = HttpClient.getInstance().request(ApiUrls.getAccidUrl, obj, new ApiResponse<AccidBean>() {
                    }, true);
                    Logger.getInstance().info("accid用户信息ok=== res: " + res);
                    if (res != null && res.isSuccess()) {
                        Logger.getInstance().info("accid用户信息ok=== res: " + res.getValues());
                        if (res.getValues() != null && res.getValues().getUserinfo() != null && res.getValues().getUserinfo().size() > 0) {
                            // This overload iterates the response's own list and sets that same
                            // list back, instead of copying it.
                            List<UserInfo2> userinfoList = res.getValues().getUserinfo();
                            for (int i = 0; i < userinfoList.size(); i++) {
                                SessionManager.extras.put("heihei" + userinfoList.get(i).getUserid(), userinfoList.get(i).getIcon());
                            }
                            res.getValues().setUserinfo(userinfoList);
                            mView.loadListData(res.getValues());
                            Logger.getInstance().info("accid用户信息ok=== imIconMap: " + SessionManager.extras.toString());
                            Map<String, String> imIconMap = new HashMap<>();
                            for (int i = 0; i < userinfoList.size(); i++) {
                                imIconMap.put("userid", userinfoList.get(i).getUserid());
                                UserInfo user = new UserInfo(userinfoList.get(i));
                                UserInfoManager.getInstance().insert(user);
                                Logger.getInstance().info("accid用户信息=== : " + userinfoList.get(i).toString());
                            }
                        }
                    } else {
                        String status = res != null ? res.getStatus() : null;
                        String message = res != null ? res.getMessage() : null;
                        Logger.getInstance().info("正在请求accid用户信息 error 返回：" + status + message);
                        mView.netError();
                        throw new Exception("网络异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
