/*
 * Describes one picture with nine String fields: its id, small and large image strings, like count
 * and like state, gift value, privacy value, date and price. It also has two boolean flags,
 * isSelected and isGift, which start false.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class PicBean implements Serializable {
    private String Picid;
    private String Small;
    private String Large;
    private String Like;
    private String Islike;
    private String Gift;
    private String Private;
    private String Datetime;
    private boolean isSelected;
    private String Price;
    private boolean isGift;


    public String getPicid() {
        return Picid;
    }

    public void setPicid(String picid) {
        Picid = picid;
    }

    public String getSmall() {
        return Small;
    }

    public void setSmall(String small) {
        Small = small;
    }

    public String getLarge() {
        return Large;
    }

    public void setLarge(String large) {
        Large = large;
    }

    public String getLike() {
        return Like;
    }

    public void setLike(String like) {
        Like = like;
    }

    public String getIslike() {
        return Islike;
    }

    public void setIslike(String islike) {
        Islike = islike;
    }

    public String getGift() {
        return Gift;
    }

    public void setGift(String gift) {
        Gift = gift;
    }

    public String getPrivate() {
        return Private;
    }

    /**
     * The parameter is named aPrivate because private is a reserved word in Java.
     */
    public void setPrivate(String aPrivate) {
        Private = aPrivate;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public boolean isGift() {
        return isGift;
    }

    /**
     * There are two setGift overloads: a String argument sets Gift, and a boolean sets isGift.
     * Java picks one by argument type, so setGift("3") and setGift(true) change different fields.
     */
    public void setGift(boolean gift) {
        isGift = gift;
    }
}
