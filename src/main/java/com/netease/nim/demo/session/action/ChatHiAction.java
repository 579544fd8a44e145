/*
 * Input-panel action with the hi icon and label that opens ChatHiActivity for the current
 * session's account when clicked.
 */
package com.netease.nim.demo.session.action;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.message.view.ChatHiActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class ChatHiAction extends BaseAction {


    public ChatHiAction() {
        super(R.drawable.message_plus_hi_selector, R.string.input_panel_hi);
    }

    @Override
    public void onClick() {

        ChatHiActivity.startChatHiActivity(getActivity(), getAccount());
    }
}
