/*
 * Holds one top-level discussion entry: the poster's id, nickname, icon, age and sex, the text,
 * its time, the Did id and the list of DiscussSubset replies under it. Every field is a string
 * except the reply list, and the accessors store and return values unchanged.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;
import java.util.List;

public class Discussinfo implements Serializable {
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    private String Sex;
    private String Content;
    private String Datetime;
    private String Did;
    /**
     * Subset stays null until setSubset is called; setSubset keeps the given list object itself,
     * so later changes to that list are seen through getSubset.
     */
    private List<DiscussSubset> Subset;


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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    public String getDid() {
        return Did;
    }

    public void setDid(String did) {
        Did = did;
    }

    public List<DiscussSubset> getSubset() {
        return Subset;
    }

    public void setSubset(List<DiscussSubset> subset) {
        Subset = subset;
    }

    @Override
    public String toString() {
        // Subset is printed through the list's own toString, which calls DiscussSubset.toString
        // for each reply, so an entry with two replies prints both reply bodies inline.
        return "Discussinfo{" +
                "Userid='" + Userid + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Age='" + Age + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Content='" + Content + '\'' +
                ", Datetime='" + Datetime + '\'' +
                ", Did='" + Did + '\'' +
                ", Subset=" + Subset +
                '}';
    }
}
