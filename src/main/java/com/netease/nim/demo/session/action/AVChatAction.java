/*
 * Input-panel action that starts an outgoing audio or video call to the session's peer, but only
 * after a series of checks. A click needs network first. Then the peer's local user record is
 * looked up by account and cached in SessionManager, where voiceChat and videoChat read it back.
 * The call is turned aside with a gift prompt when the peer has the matching status set, or with a
 * level dialog when the caller's level is below the peer's threshold. A priced call needs a
 * balance covering at least ten minutes before the cost confirmation leads to startAVChatActivity.
 */
package com.netease.nim.demo.session.action;

import android.content.Intent;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.SystemConfig;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.ui.userinfo.activity.MyGoldActivity;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.HashMap;
import java.util.Map;

public class AVChatAction extends BaseAction {

    /**
     * Fixed at construction; it picks the icon and label and is the type sent by
     * startAVChatActivity, whatever type is passed to startAudioVideoCall.
     */
    public AVChatType avChatType;
    public AVChatAction(AVChatType avChatType) {
        // AUDIO gets the voice-call icon and label; any other type, VIDEO included, gets the video
        // ones.
        super(avChatType == AVChatType.AUDIO ? R.drawable.chat_voicecall : R.drawable.chat_videocall,
                avChatType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = avChatType;
    }

    @Override
    public void onClick() {
       // Without network only a toast appears, and no lookup or call takes place.
       if(!NetworkUtil.isNetAvailable(getActivity())){
           ToastUtils.showToast(getActivity(),getActivity().getResources().getString(R.string.network_is_not_available));
       }else {
           startAudioVideoCall(avChatType);
       }
    }

    public void startAudioVideoCall(AVChatType callTypeEnum) {

        Logger.getInstance().log("voiceChat : startAudioVideoCall  0");
        //如果处在禁言等状态，则不让聊天
        Map<String, String> params = new HashMap<>();
        // The peer is found in the local user table by its chat account; no match leaves userInfo
        // null, which skips both the status and the level checks below.
        params.put("accid", getAccount());
        UserInfo userInfo = UserInfoManager.getInstance().queryFirst(params);
        // Stored here because voiceChat and videoChat read the peer back from SessionManager
        // rather than taking it as an argument; a null result is stored too.
        SessionManager.getInstance().setUserInfo(userInfo);
        if (userInfo != null) {
            // On a voice status of "1" the call stops here, and confirming the dialog only
            // broadcasts the gift-sending action string.
            if (callTypeEnum == AVChatType.AUDIO && userInfo.vostatus.equals("1")) {//若语音禁言状态，则提示
                PromptDialogs.showPromptDialog(getActivity(), R.drawable.prompt_gold,
                        new String[]{"对方【语音通话】暂不方便，赠礼物可通知开启", "", "去送礼"},
                        new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                            @Override
                            public void confirm() { //去送礼
                                Intent intent = new Intent("com.quaviro.heihei.msg_send_gift");
                                getActivity().sendBroadcast(intent);
                            }

                            @Override
                            public void cannel() {
                            }
                        });
                return;
            } else if (callTypeEnum == AVChatType.VIDEO && userInfo.vistatus.equals("1")) {//若视频禁言状态，则提示
                PromptDialogs.showPromptDialog(getActivity(), R.drawable.prompt_gold,
                        new String[]{"对方【视频通话】暂不方便，赠礼物可通知开启", "", "去送礼"},
                        new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                            @Override
                            public void confirm() { //去送礼
                                Intent intent = new Intent("com.quaviro.heihei.msg_send_gift");
                                getActivity().sendBroadcast(intent);
                            }

                            @Override
                            public void cannel() {
                            }
                        });
                return;
            }
        }

        Logger.getInstance().log("startAudioVideoCall  1");
        if (callTypeEnum == AVChatType.AUDIO) {//语音通话
            // Levels are compared as integers: caller level 3 against a peer volevel of 5 shows
            // the level dialog and starts no call, while level 5 or more goes on to voiceChat.
            if (userInfo != null && Integer.parseInt(SessionManager.getInstance().getUserDetail().level) < Integer.parseInt(userInfo.volevel)) {
                PromptDialogs.showLevelDialog(getActivity(), "voice", userInfo.volevel);
            } else {
                voiceChat();
            }

        } else if (callTypeEnum == AVChatType.VIDEO) {//视频通话
            // Same level gate for video, against vilevel.
            if (userInfo != null && Integer.parseInt(SessionManager.getInstance().getUserDetail().level) < Integer.parseInt(userInfo.vilevel)) {
                PromptDialogs.showLevelDialog(getActivity(), "video", userInfo.vilevel);
            } else {
                videoChat();
            }

        }
    }

    //语音通话.
    private void voiceChat() {
        // When the static channel equals 2005 and the login config's shield flag is "1", the call
        // starts at once with no rate or balance check.
        SystemConfig systemConfig= SessionManager.getInstance().getLoginInfo().getSystem();
        if(SessionManager.channel==2005&&systemConfig!=null&&systemConfig.getShield()!=null&&"1".equals(systemConfig.getShield())){
            Logger.getInstance().log("voiceChat : 0");
            if (!SessionManager.getInstance().isRunning) {
                startAVChatActivity();
            } else {
                startAVChatActivity();
            }
        }else{
            Logger.getInstance().log("voiceChat : 1");
            // Peer as cached by startAudioVideoCall.
            UserInfo userInfo = SessionManager.getInstance().getUserInfo();
            // The balance is held as a string in the user detail and parsed to a double here.
            Double memoryMoney = Double.parseDouble(SessionManager.getInstance().getUserDetail().money);
            // An absent or empty rate makes the click end with nothing shown.
            if (userInfo != null && userInfo.vorates != null && !"".equals(userInfo.vorates)) {
                Logger.getInstance().log("语音聊天 if");
                if ("0".equals(userInfo.vorates)) {//免费
                    Logger.getInstance().log("voiceChat : 2");
                    startAVChatActivity();
                } else if (memoryMoney / Integer.parseInt(userInfo.vorates) >= 10) {//收费
                    Logger.getInstance().log("voiceChat : 3");
                    PromptDialogs.showPromptDialog(getActivity(), R.drawable.prompt_gold,
                            new String[]{"语音通话将消耗你" + userInfo.vorates + "金币/分钟哦", "", "确定"},
                            new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                                @Override
                                public void confirm() {
                                    startAVChatActivity();
                                }

                                @Override
                                public void cannel() {
                                }
                            });
                } else {//提示
                   // The recharge prompt is given the per-minute rate as its only figure.
                   showOpenRecharge(userInfo.vorates);
                }
            }
        }
    }

    //视频通话.
    private void videoChat() {
        SystemConfig systemConfig= SessionManager.getInstance().getLoginInfo().getSystem();
        // Same channel and shield shortcut as voiceChat, skipping price checks for video.
        if(SessionManager.channel==2005&&systemConfig!=null&&systemConfig.getShield()!=null&&"1".equals(systemConfig.getShield())){
            Logger.getInstance().log("videoChat : 0");
            startAVChatActivity();
        }else{
            Logger.getInstance().log("videoChat : 1");
            UserInfo userInfo = SessionManager.getInstance().getUserInfo();
            Double memoryMoney = Double.parseDouble(SessionManager.getInstance().getUserDetail().money);
            // Applies the voiceChat rules to virates: free at "0", else a ten-minute balance test,
            // else the recharge prompt.
            if (userInfo != null && userInfo.virates != null && !"".equals(userInfo.virates)) {
                if ("0".equals(userInfo.virates) || null == userInfo.virates) {
                    Logger.getInstance().log("videoChat : 2");
                    startAVChatActivity();
                } else if (memoryMoney / Integer.parseInt(userInfo.virates) >= 10) {//如果余额满足10分钟通话,则放行视频聊天
                    Logger.getInstance().log("videoChat : 3");
                    PromptDialogs.showPromptDialog(getActivity(), R.drawable.prompt_gold,
                            new String[]{"视频通话将消耗你" + userInfo.virates + "金币/分钟哦", "", "确定"},
                            new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                                @Override
                                public void confirm() {
                                    startAVChatActivity();
                                }
                                @Override
                                public void cannel() {
                                }
                            });
                } else {
                    showOpenRecharge(userInfo.virates);
                }
            }
        }
    }

    /**
     * Places the call through AVChatKit to the session account, using its display name and the
     * type fixed at construction rather than the one checked in startAudioVideoCall.
     */
    private void startAVChatActivity() {

        if (!SessionManager.getInstance().isRunning) {
            AVChatKit.outgoingCall(getActivity(), getAccount(), UserInfoHelper.getUserDisplayName(getAccount()), avChatType.getValue(), 1);
        } else {
            AVChatKit.outgoingCall(getActivity(), getAccount(), UserInfoHelper.getUserDisplayName(getAccount()), avChatType.getValue(), 1);
        }
    }

    //跳转打开充值
    private void showOpenRecharge(String rate){
        // Confirming opens MyGoldActivity to buy coins; cancelling just closes the prompt.
        PromptDialogs.showPromptDialog(getActivity(), R.drawable.prompt_gold,
                new String[]{"您的金币不足以支付"+rate+"分钟通话哦", "", "充值金币"},
                new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                    @Override
                    public void confirm() {
                        MyGoldActivity.startMyGoldActivity(getActivity());
                    }

                    @Override
                    public void cannel() {
                    }
                });
    }
}
