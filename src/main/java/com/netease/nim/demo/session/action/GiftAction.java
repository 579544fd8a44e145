/*
 * Input-panel action that sends a gift to the chat peer. A click finds the peer's local record,
 * fetches the gift list from the server and shows it in a dialog. Picking an entry calls sendGift,
 * which checks the balance, posts one gift to the server, and on success lowers the cached balance
 * and sends a custom P2P gift message into this session. If the peer has no local record, the
 * click does nothing.
 */
package com.netease.nim.demo.session.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.message.GiftAttachment;
import com.quaviro.heihei.ui.userinfo.activity.MyGoldActivity;
import com.quaviro.heihei.ui.userinfo.adapter.GiftGridAdapter;
import com.quaviro.heihei.ui.userinfo.bean.GiftBean;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftAction extends BaseAction {

    public GiftAction() {
        super(R.drawable.message_plus_gift_selector, R.string.input_panel_gift);
    }

    @Override
    public void onClick() {

        Map<String, String> params=new HashMap<>();
        // The peer is found by the container's account, but the stored userid, not the chat
        // account, is what later goes out as touserid.
        params.put("accid",getContainer().account);
        UserInfo userInfo=UserInfoManager.getInstance().queryFirst(params);
        if(userInfo!=null){
            SessionManager.getInstance().passThrough(userInfo.icon);
            getGiftData(userInfo.userid);
        }
    }

    // 礼物列表，选中一个礼物赠送
    private void getGiftData(final String touserid) {
        HttpHandler.getInstance().postJson(ApiUrls.giftListUrl, null, new HttpCallback() {
            @Override
            public void onSuccess(String values, String status) {
                try {
                    // The gift array is read from the Giftlist key of the response; any exception
                    // while parsing or building the dialog is only printed, so no dialog appears.
                    final List<GiftBean> gifts = new Gson().fromJson(new JSONObject(values).optString("Giftlist"),
                            new TypeToken<List<GiftBean>>(){}.getType());
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.input_panel_gift)
                            .setAdapter(new GiftGridAdapter(getActivity(), gifts), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped row's index into the same list given to
                                    // the adapter, so it picks that exact GiftBean.
                                    sendGift(touserid, gifts.get(which));
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A server-side failure shows the server's message as is, while onError below shows a
            // fixed failure text.
            @Override
            public void onException(String errorCode, String errorMsg) {
                ToastUtils.show(getActivity(), errorMsg);
            }

            @Override
            public void onError(Exception error) {
                ToastUtils.show(getActivity(), "获取礼物列表失败");
            }
        }, true);
    }

    private void sendGift(String touserid, final GiftBean giftBean) {
        // Read once before the request and reused in the success callback to work out the new
        // balance.
        final double money = Double.parseDouble(SessionManager.getInstance().getUserDetail().money);
        // 金币不足以支付礼物
        if (money < Integer.parseInt(giftBean.getPrice())) {
            // The price is parsed as an integer: a 50-coin gift with 49.5 coins is refused and the
            // recharge prompt shown, while 50 coins goes ahead.
            PromptDialogs.showPromptDialog(getActivity(), R.drawable.prompt_gold, new String[]{"抱歉！您的金币还差一点点，赶紧去充值金币吧！", "", "去充值"}, new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                @Override
                public void confirm() {
                    MyGoldActivity.startMyGoldActivity(getActivity());
                }

                @Override
                public void cannel() {
                }
            });
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("touserid", touserid);
            jsonObject.put("giftid", giftBean.getGiftid());
            // This path always sends a quantity of one with a fixed scene id.
            jsonObject.put("number", "1");
            jsonObject.put("sceneid", "5");
            HttpHandler.getInstance().postJson(ApiUrls.giftSendUrl, jsonObject, new HttpCallback() {
                @Override
                public void onSuccess(String values, String status) {
                    // The cached balance is lowered by the price without re-reading it from the
                    // server: 120 coins minus a 50-coin gift leaves 70.
                    SessionManager.getInstance().setMoney(money - Integer.parseInt(giftBean.getPrice()));
                    GiftAttachment attachment = new GiftAttachment();
                    attachment.setGiftId(giftBean.getGiftid());
                    attachment.setGiftTitle(giftBean.getTitle());
                    attachment.setGiftUrl(giftBean.getPicurl());
                    attachment.setGiftNums("1");
                    // The attachment carries the same single count as the request and is sent
                    // through the container's proxy as a P2P custom message, so it appears in this
                    // session.
                    getContainer().proxy.sendMessage(MessageBuilder.createCustomMessage(getAccount(), SessionTypeEnum.P2P, attachment));
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    ToastUtils.show(getActivity(), errorMsg);
                }

                @Override
                public void onError(Exception error) {
                    ToastUtils.show(getActivity(), "送礼礼物失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
