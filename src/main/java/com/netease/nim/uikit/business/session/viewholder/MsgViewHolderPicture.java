/*
 * Picture message row that puts a per-photo coin charge in front of opening the full image. A tap
 * on a received picture, from any sender except one fixed account, checks the sender's sephoto
 * price and a PreferenceStore flag keyed by the picture's thumbnail or file path. If the photo is
 * priced and not yet paid, a confirm dialog charges the viewer, marks the path as paid, lowers the
 * local balance and opens WatchMessagePictureActivity. Sent pictures, free photos, senders with no
 * local record and already-paid paths open directly.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.ui.userinfo.activity.MyGoldActivity;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    //跳转至查看私照.
    @Override
    protected void onItemClick() {
        Log.i("dev", "onItemClick------ : " + message.getMsgType());
        Map<String, String> params = new HashMap<>();
        // The sender is looked up by the message's from account; a missing record makes the photo
        // open without charge below.
        params.put("accid", message.getFromAccount());
        final UserInfo userInfo = UserInfoManager.getInstance().queryFirst(params);//发图片的人
        if (isReceivedMessage() && !"heihei2".equals(message.getFromAccount())) {//若图片来自别人
            FileAttachment fileAttachment= (FileAttachment) message.getAttachment();//获取图片附件.
            final String path = fileAttachment.getPath();
            final String thumbPath = fileAttachment.getThumbPath();
            // The paid-flag key prefers the thumbnail path and falls back to the file path.
            String thumbNail = "";
            if (!TextUtils .isEmpty(thumbPath)) {
                thumbNail = thumbPath;
            } else if (!TextUtils.isEmpty(path)){
                thumbNail = path;
            }
            // sephoto holds the price, and "0" means free: at a price of 20 with an unpaid path
            // the dialog shows, and once that path's flag is true the next tap opens directly.
            if (null != userInfo && !"0".equals(userInfo.sephoto) && !PreferenceStore.getBoolean( thumbNail , false)) {//不为0  显示私密照
                PromptDialogs.showPromptDialog(context, 0,
                        new String[]{"查看私照将消耗你" + userInfo.sephoto + "金币哦", "", "查看"},
                        new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                            @Override
                            public void confirm() {
                                UserDetail userDetail=SessionManager.getInstance().getUserDetail();
                                // Balance and price are both parsed as doubles: 30 coins passes
                                // for a 20-coin photo, and 15 does not.
                                if(Double.parseDouble(userDetail.money)>=Double.parseDouble(userInfo.sephoto)){
                                    // The flag is written in the same thumbnail-then-path order
                                    // used for reading, so the key matches on later taps.
                                    if (!TextUtils.isEmpty(thumbPath)) {
                                        PreferenceStore.setBoolean(thumbPath, true);
                                    } else if (!TextUtils.isEmpty(path)){
                                        PreferenceStore.setBoolean(path, true);
                                    }
                                    //扣费
                                    getDecode(userInfo.userid,userInfo.sephoto,"9");//私密照
                                    //我的金币减小.
                                    userDetail.money=(Double.parseDouble(userDetail.money)-Double.parseDouble(userInfo.sephoto))+"";
                                    // The balance is lowered locally, stored through
                                    // UserDetailManager and set on SessionManager: 30 minus 20 is
                                    // concatenated into the string "10.0".
                                    UserDetailManager.getInstance().insert(userDetail);
                                    SessionManager.getInstance().setUserDetail(userDetail);
                                    // Opened right after charging, without waiting for the server
                                    // result.
                                    WatchMessagePictureActivity.start(context, message);//查看私密照
                                }else{//余额不足以查看.
                                    PromptDialogs.showPromptDialog(context, 0,
                                            new String[]{"金币不足哦，无法查看", "", "充值金币"},
                                            new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                                                @Override
                                                public void confirm() {
                                                    Intent intent = new Intent(context, MyGoldActivity.class);
                                                    context.startActivity(intent);
                                                }

                                                @Override
                                                public void cannel() {
                                                }
                                            });
                                }
                            }
                            @Override
                            public void cannel() {

                            }
                        });
            }else{//免费或已付费查看过 直接显示
                WatchMessagePictureActivity.start(context, message);
            }
        }else{
            WatchMessagePictureActivity.start(context, message);
        }
    }


    @Override
    protected String thumbFromSourceFile(String path) {

        return path;
    }
}
