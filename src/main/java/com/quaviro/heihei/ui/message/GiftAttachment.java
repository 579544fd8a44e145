/*
 * Carries a gift message as a custom attachment of type 5. parseData stores the raw JSON text in
 * content and reads four string keys into the gift fields. packData writes those same four keys
 * back from the getters, so the key names on both sides must stay identical or a packed attachment
 * would parse back with null fields. content is filled only by parseData and is never packed, so
 * it reflects the last received JSON rather than the current field values.
 */
package com.quaviro.heihei.ui.message;

import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.demo.session.extension.CustomAttachment;

/**
 * @Description 礼物消息自定义类型
 */

public class GiftAttachment extends CustomAttachment {

    /**
     * All four gift fields are kept as strings exactly as they appear in the JSON; giftNums is not
     * turned into a number, so a value such as "3" stays text.
     */
    private String giftId;//礼物ID
    private String giftTitle;//礼物名称
    private String giftUrl;//礼物图片地址
    private String giftNums;//赠送礼物数量
    private String  content;//自定义消息内容

    public GiftAttachment() {
        // The type code 5 passed to the superclass sets gift attachments apart from the system
        // text (6) and image-and-text (7) attachments in this package.
        super(5);
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject data) {
        // The whole incoming object is serialized first, so content keeps every key, including
        // ones this class does not map to a field.
        content = data.toJSONString();
        toJson(true);
        if (data != null && !"".equals(data)){
            try {
                // getString returns null for a missing key, so an absent key leaves the matching
                // field null rather than failing.
                giftId = data.getString("giftId");
                giftTitle = data.getString("giftTitle");
                giftUrl = data.getString("giftUrl");
                giftNums = data.getString("giftNums");
                Logger.getInstance().log("giftId : "+giftId+"  giftTitle : "+giftTitle+"  giftUrl : "+giftUrl+"  giftNums : "+giftNums);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.getInstance().log("收到自定义消息--- data："+data.toString());
    }

    @Override
    protected com.alibaba.fastjson.JSONObject packData() {
        // Only the four gift keys are written, so the stored content text is not sent back out.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();

        try {
            data.put("giftId", getGiftId());
            data.put("giftTitle", getGiftTitle());
            data.put("giftUrl", getGiftUrl());
            data.put("giftNums", getGiftNums());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftNums() {
        return giftNums;
    }

    public void setGiftNums(String giftNums) {
        this.giftNums = giftNums;
    }

    /**
     * Returns the JSON text captured by the last parseData call, or null if the attachment was
     * built locally and never parsed, since there is no setter for it.
     */
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "GiftAttachment{" +
                "giftId='" + giftId + '\'' +
                ", giftTitle='" + giftTitle + '\'' +
                ", giftUrl='" + giftUrl + '\'' +
                ", giftNums='" + giftNums + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
