// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): watching arriving messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Watching arriving messages.
 */
public interface MsgServiceObserve {

    /**
     * register true adds the observer, false removes it.
     */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
