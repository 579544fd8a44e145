package com.quaviro.heihei.ui.message.bean;

import java.io.Serializable;

/**
 * One gift row of the in-call gift list. The gift fields carry the keys of GiftAttachment
 * (giftId, giftTitle, giftUrl, giftNums). from is "recive" for a gift received; any other value
 * means sent.
 */
public class AvchatGiftBean implements Serializable {
    private String from;
    private String giftId;
    private String giftTitle;
    private String giftUrl;
    private String giftNums;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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

    @Override
    public String toString() {
        return "AvchatGiftBean{" +
                "from='" + from + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftTitle='" + giftTitle + '\'' +
                ", giftUrl='" + giftUrl + '\'' +
                ", giftNums='" + giftNums + '\'' +
                '}';
    }
}
