package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

/**
 * The "Userinfo" object of a ManVideo: the user who posted the video. Serializable because
 * ManVideo is.
 */
public class ManVideo_Userinfo implements Serializable {
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    private String Sex;
    private String Isvip;
    private String Level = "0";

    @Override
    public String toString() {
        return "ManVideo_Userinfo{" +
                "Userid='" + Userid + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Age='" + Age + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Isvip='" + Isvip + '\'' +
                ", Level='" + Level + '\'' +
                '}';
    }
}
