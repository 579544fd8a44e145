/*
 * Wires the app's messaging into the NIM SDK and its UI kit. init registers the parser that
 * rebuilds custom attachments from JSON, maps three attachment classes to the view holders that
 * draw them, and sets the actions of P2P sessions. startP2PSession then opens a chat with an
 * account. init is called once at start from BApplication.onCreate, before any session is opened.
 */
package com.netease.nim.demo.session;

import android.content.Context;

import com.netease.nim.demo.session.action.AVChatAction;
import com.netease.nim.demo.session.action.ChatHiAction;
import com.netease.nim.demo.session.action.GiftAction;
import com.netease.nim.demo.session.extension.CustomAttachParser;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderGift;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderGraphic;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.quaviro.heihei.ui.message.GiftAttachment;
import com.quaviro.heihei.ui.message.GraphicAttachment;

import java.util.ArrayList;

/**
 * The app's IM sessions: at start it registers its custom attachments, the view holders that draw
 * them and the actions of a P2P session; then it opens P2P sessions.
 */
public class SessionHelper {

	public static void init() {
		// Without this parser, incoming custom messages would not become GiftAttachment,
		// SystemTextAttachment or GraphicAttachment objects.
		NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

		NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
		NimUIKit.registerMsgItemViewHolder(GraphicAttachment.class, MsgViewHolderGraphic.class);
		// SDK file attachments are drawn by the picture view holder; SystemTextAttachment gets no
		// view holder here.
		NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderPicture.class);

		SessionCustomization p2pCustomization = new SessionCustomization();
		p2pCustomization.actions = new ArrayList<>();
		p2pCustomization.actions.add(new AVChatAction(AVChatType.AUDIO));
		p2pCustomization.actions.add(new AVChatAction(AVChatType.VIDEO));
		p2pCustomization.actions.add(new ChatHiAction());
		p2pCustomization.actions.add(new GiftAction());
		// Applies to every P2P session the UI kit opens, including those opened through
		// startP2PSession.
		NimUIKit.setCommonP2PSessionCustomization(p2pCustomization);
	}

	public static void startP2PSession(Context context, String account) {
		NimUIKit.startP2PSession(context, account);
	}
}
