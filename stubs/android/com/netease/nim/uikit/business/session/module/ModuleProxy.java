// Stand-in for the NetEase UIKit's ModuleProxy: what a session's host screen does for the parts
// of the session (actions, message items).
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    /**
     * Sends a message of the session; returns whether it was handed on.
     */
    boolean sendMessage(IMMessage message);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onItemFooterClick(IMMessage message);
}
