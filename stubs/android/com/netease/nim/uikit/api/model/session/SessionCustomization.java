// Stand-in for the NetEase UIKit's SessionCustomization: what a session screen adds to the kit's
// default, here the actions shown as buttons.
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    /**
     * The session's actions, in the order they are shown.
     */
    public ArrayList<BaseAction> actions;
}
