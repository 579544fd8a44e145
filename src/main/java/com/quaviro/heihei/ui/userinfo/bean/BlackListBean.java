/*
 * Holds one user entry as six String fields: record id, user id, nickname, icon, age and sex. Each
 * field has a plain getter and setter, with no checks.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class BlackListBean implements Serializable {
    private String Id;
    private String Userid;
    private String Nickname;
    private String Icon;
    /**
     * Age and Sex are kept as text, so no range or value check happens here.
     */
    private String Age;
    private String Sex;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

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
}
