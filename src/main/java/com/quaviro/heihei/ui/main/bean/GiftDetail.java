/*
 * Holds one gift's id, name and icon as strings; Giftinfo keeps these both as a list and as a
 * single value.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

public class GiftDetail implements Serializable {
    private  String Giftid;
    private  String Giftname;
    private  String Gifticon;

    public String getGiftid() {
        return Giftid;
    }

    public void setGiftid(String giftid) {
        Giftid = giftid;
    }

    public String getGiftname() {
        return Giftname;
    }

    public void setGiftname(String giftname) {
        Giftname = giftname;
    }

    public String getGifticon() {
        return Gifticon;
    }

    public void setGifticon(String gifticon) {
        Gifticon = gifticon;
    }

    @Override
    public String toString() {
        // The printed label is Gift rather than the class name, so log lines show Gift{...}.
        return "Gift{" +
                "Giftid='" + Giftid + '\'' +
                ", Giftname='" + Giftname + '\'' +
                ", Gifticon='" + Gifticon + '\'' +
                '}';
    }
}
