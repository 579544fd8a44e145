/*
 * Describes one gift item with five String fields and a local isSelect flag. Its toString prints
 * all six values for logging.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances compatible across compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -610737261455452L;
    private String Giftid;
    private String Title;
    private String Picurl;
    private String Hotlable;
    /**
     * Price is text, so any arithmetic on it needs parsing by the caller.
     */
    private String Price;
    /**
     * Selection state starts false for every new instance and changes only through setSelect.
     */
    private boolean isSelect = false;

    public String getGiftid() {
        return Giftid;
    }

    public void setGiftid(String giftid) {
        Giftid = giftid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPicurl() {
        return Picurl;
    }

    public void setPicurl(String picurl) {
        Picurl = picurl;
    }

    public String getHotlable() {
        return Hotlable;
    }

    public void setHotlable(String hotlable) {
        Hotlable = hotlable;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        // Each String field is quoted, so a null shows as 'null' inside quotes, for example
        // Title='null'.
        return "GiftBean{" +
                "Giftid='" + Giftid + '\'' +
                ", Title='" + Title + '\'' +
                ", Picurl='" + Picurl + '\'' +
                ", Hotlable='" + Hotlable + '\'' +
                ", Price='" + Price + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
