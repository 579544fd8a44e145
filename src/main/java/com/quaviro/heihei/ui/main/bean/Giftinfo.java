/*
 * Pairs a user's id, nickname, icon, age and sex with gifts: a list of GiftDetail in Gift and one
 * separate GiftDetail in giftDetail. Each accessor stores or returns its value unchanged.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;
import java.util.List;

public class Giftinfo implements Serializable {
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    private String Sex;
    /**
     * Gift is null until it is set, and the setter keeps the caller's list object itself.
     */
    private List<GiftDetail> Gift;
    /**
     * giftDetail is set and read independently of the Gift list; setting one does not update the
     * other.
     */
    private GiftDetail giftDetail;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public List<GiftDetail> getGift() {
        return Gift;
    }

    public void setGift(List<GiftDetail> gift) {
        Gift = gift;
    }

    public GiftDetail getGiftDetail() {
        return giftDetail;
    }

    public void setGiftDetail(GiftDetail giftDetail) {
        this.giftDetail = giftDetail;
    }

    @Override
    public String toString() {
        // Only the five user fields are printed; neither the Gift list nor giftDetail appears.
        return "Giftinfo{" +
                "Userid='" + Userid + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Age='" + Age + '\'' +
                ", Sex='" + Sex + '\'' +
                '}';
    }
}
