/*
 * Holds a user's profile as strings: id, nickname and icon, a video url and time, age, sex, sign,
 * online, auth and VIP flags, city, call prices and switches, distance, three levels, secret photo
 * and video values, and call timers. Most accessors pass values through unchanged; getSex and
 * getLevel substitute "0" for missing values. Four fields are public and can be read or written
 * directly as well as through their accessors.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

public class MainUserInfo implements Serializable {
    private String Userid;//用户ID
    private String Nickname;//昵称
    private String Icon;//头像
    private String Videourl;
    private String Videotime;
    private String Age;//年龄
    private String Sex;//性别:0女,1男
    private String Ability;//属性(主播、女、男)0女,1男
    private String Txtsign;//签名
    private String Online;//是否在线
    private String Isauth;//是否认证，1是，0否
    private String Isvip;//是否VIP,1是，0否
    private String City;//当前坐标所在的城市
    /**
     * Vorates through Distance have the same names as the fields in ChatSpaceBean and are stored
     * without conversion.
     */
    private String Vorates;
    private String Vostatus;
    private String Virates;
    private String Vistatus;
    private String Distance;
    /**
     * Level, Volevel and Vilevel start at "0", so a fresh instance reports level 0, but only
     * getLevel turns a later null back into "0"; after setVolevel(null), getVolevel returns null.
     */
    private String Level = "0";     //用户等级
    private String Volevel = "0";   //语音等级
    private String Vilevel = "0";   //视频等级
    /**
     * These four fields are public, so code may set them without going through the setters below;
     * the getters simply read the same field.
     */
    public String Secretphoto;
    public String Secretvideo;
    public String Voicecalltime;//语音通话计时
    public String Videocalltime;//视频通话计时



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

    public String getVideourl() {
        return Videourl;
    }

    public void setVideourl(String videourl) {
        Videourl = videourl;
    }

    public String getVideotime() {
        return Videotime;
    }

    public void setVideotime(String videotime) {
        Videotime = videotime;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getSex() {
        // Null and the empty string both read as "0": setSex(null) or setSex("") gives "0" and
        // setSex("1") gives "1"; any other text, such as a single space, is returned as it is.
        if (Sex == null || "".equals(Sex)) {
            return "0";
        }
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


    public String getTxtsign() {
        return Txtsign;
    }

    public void setTxtsign(String txtsign) {
        Txtsign = txtsign;
    }

    public String getOnline() {
        return Online;
    }

    public void setOnline(String online) {
        Online = online;
    }

    public String getIsauth() {
        return Isauth;
    }

    public void setIsauth(String isauth) {
        Isauth = isauth;
    }

    public String getIsvip() {
        return Isvip;
    }

    public void setIsvip(String isvip) {
        Isvip = isvip;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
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

    public String getLevel() {
        // Only null is replaced: setLevel(null) reads back "0", while setLevel("") reads back "",
        // unlike getSex, which also maps the empty string.
        return Level == null ? "0" : Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getVolevel() {
        return Volevel;
    }

    public void setVolevel(String volevel) {
        Volevel = volevel;
    }

    public String getVilevel() {
        return Vilevel;
    }

    public void setVilevel(String vilevel) {
        Vilevel = vilevel;
    }

    public String getSecretphoto() {
        return Secretphoto;
    }

    public void setSecretphoto(String secretphoto) {
        Secretphoto = secretphoto;
    }

    public String getSecretvideo() {
        return Secretvideo;
    }

    public void setSecretvideo(String secretvideo) {
        Secretvideo = secretvideo;
    }

    public String getVoicecalltime() {
        return Voicecalltime;
    }

    public void setVoicecalltime(String voicecalltime) {
        Voicecalltime = voicecalltime;
    }

    public String getVideocalltime() {
        return Videocalltime;
    }

    public void setVideocalltime(String videocalltime) {
        Videocalltime = videocalltime;
    }
}
