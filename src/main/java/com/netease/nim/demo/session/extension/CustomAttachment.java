/*
 * Base of the app's custom attachments: toJson puts the type code under "type" and the subclass's
 * packData under "data", and fromJson passes the "data" object to parseData.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The attachment of the app's custom messages: {"type": its type code, "data": its own fields}.
 */
public abstract class CustomAttachment implements MsgAttachment {

	protected int type;

	protected CustomAttachment(int type) {
		this.type = type;
	}

	public void fromJson(JSONObject data) {
		// A message without "data" keeps the subclass's defaults instead of calling parseData with
		// null.
		if (data != null) {
			parseData(data);
		}
	}

	@Override
	public String toJson(boolean send) {
		JSONObject object = new JSONObject();
		object.put("type", type);
		object.put("data", packData());
		return JSON.toJSONString(object);
	}

	public int getType() {
		return type;
	}

	protected abstract void parseData(JSONObject data);

	protected abstract JSONObject packData();
}
