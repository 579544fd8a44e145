/*
 * Holds one user entry with nickname, age, sex, voice and video call settings, distance and online
 * state, all kept as plain strings with getters and setters that do no checks or conversion.
 * Because it implements Serializable, an instance can be written and read back through Java
 * serialization with every field. toString gives a debug view of most of the fields.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

public class ChatSpaceBean implements Serializable {
    /**
     * Every field is a String, so numbers such as prices and the 1/0 switches stay as text;
     * callers must parse them and handle null, which is what any unset field returns.
     */
    private String Userid;
    private String Nickname;
    private String Dispaly;
    private String Age;
    private String Sex;
    private String Ability;//属性(主播、女、男)
    private String Vorates;//语音价格/分钟/元
    private String Vostatus;//开启接听语音电话状态(1开启,0关闭)
    private String Virates;//视频价格/分钟/元
    private String Vistatus;//开启接听视频电话状态(1开启,0关闭)
    /**
     * Distance and Online are stored and returned like the other fields but are left out of
     * toString.
     */
    private String Distance;
    private String Online;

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

    public String getDispaly() {
        return Dispaly;
    }

    public void setDispaly(String dispaly) {
        Dispaly = dispaly;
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

    public String getAbility() {
        return Ability;
    }

    public void setAbility(String ability) {
        Ability = ability;
    }

    public String getVorates() {
        return Vorates;
    }

    public void setVorates(String vorates) {
        Vorates = vorates;
    }

    public String getVostatus() {
        return Vostatus;
    }

    public void setVostatus(String vostatus) {
        Vostatus = vostatus;
    }

    public String getVirates() {
        return Virates;
    }

    public void setVirates(String virates) {
        Virates = virates;
    }

    public String getVistatus() {
        return Vistatus;
    }

    public void setVistatus(String vistatus) {
        Vistatus = vistatus;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getOnline() {
        return Online;
    }

    public void setOnline(String online) {
        Online = online;
    }

    @Override
    public String toString() {
        // Virates and Vistatus are printed without quotes, unlike the other values, so an empty
        // string shows as nothing between the = and the following comma.
        return "ChatSpaceBean{" +
                "Userid='" + Userid + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Dispaly='" + Dispaly + '\'' +
                ", Age='" + Age + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Ability='" + Ability + '\'' +
                ", Vorates='" + Vorates + '\'' +
                ", Vostatus='" + Vostatus + '\'' +
                ", Virates=" + Virates +
                ", Vistatus=" + Vistatus +
                '}';
    }
}
