package com.quaviro.heihei.ui.message.bean;

import java.io.Serializable;

/**
 * One user of the follow or fans list. Pages of these are cached as a whole, so the class stays
 * Serializable; Gson fills it by the capitalised field names.
 */
public class FoucusBean implements Serializable {
    private static final long serialVersionUID = 2806474311295207521L;

    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    private String Sex;//1女
    private String Isvip;//0不是VIP

    public String getUserid() {
        return Userid;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getIcon() {
        return Icon;
    }

    public String getAge() {
        return Age;
    }

    public String getSex() {
        return Sex;
    }

    public String getIsvip() {
        return Isvip;
    }

    @Override
    public String toString() {
        return "FoucusBean{" +
                "Userid='" + Userid + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Age='" + Age + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Isvip='" + Isvip + '\'' +
                '}';
    }
}
