/*
 * Holds a user's id, nickname, icon, age and sex as strings, each with a plain getter and setter.
 * There is no toString override, so printing an instance gives the default class-name-and-hash
 * form, not the field values.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

public class Likeinfo implements Serializable {
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    private String Sex;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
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
}
