package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.quaviro.heihei.ui.message.GiftAttachment;
import com.quaviro.heihei.ui.message.GraphicAttachment;
import com.quaviro.heihei.ui.message.SystemTextAttachment;

/**
 * Reads the app's custom attachments back from their JSON by type code: 5 gift, 6 system text,
 * 7 graphic. An unknown type or broken JSON gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

	@Override
	public MsgAttachment parse(String json) {
		CustomAttachment attachment = null;
		try {
			JSONObject object = JSON.parseObject(json);
			switch (object.getIntValue("type")) {
			case 5:
				attachment = new GiftAttachment();
				break;
			case 6:
				attachment = new SystemTextAttachment();
				break;
			case 7:
				attachment = new GraphicAttachment();
				break;
			default:
				return null;
			}
			attachment.fromJson(object.getJSONObject("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachment;
	}
}
