// Stand-in for the NetEase UIKit's NimUIKitImpl: what the kit keeps for the app (message view
// holders by attachment class, the P2P session's customization, the push content provider).
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NimUIKitImpl {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new LinkedHashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>>();
    private static SessionCustomization commonP2PSessionCustomization;
    private static CustomPushContentProvider customPushContentProvider;

    private NimUIKitImpl() {
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    /**
     * The provider asked for the push text and payload of each message a session sends; null for
     * none.
     */
    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static synchronized void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                              Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attachment, viewHolder);
    }

    /**
     * The view holder registered for the attachment's class or, failing that, for the nearest
     * superclass; null when none (or no attachment).
     */
    public static synchronized Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        for (Class<?> type = attachment.getClass(); type != null; type = type.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = viewHolders.get(type);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Every registered view holder class, each once, in registration order.
     */
    public static synchronized List<Class<? extends MsgViewHolderBase>> getMsgItemViewHolders() {
        List<Class<? extends MsgViewHolderBase>> holders = new ArrayList<Class<? extends MsgViewHolderBase>>();
        for (Class<? extends MsgViewHolderBase> holder : viewHolders.values()) {
            if (!holders.contains(holder)) {
                holders.add(holder);
            }
        }
        return holders;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }
}
