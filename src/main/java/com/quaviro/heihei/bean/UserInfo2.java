/*
 * Serializable profile of one user, filled by Gson as the Userinfo part of a LoginInfo2 reply,
 * with every value kept as a string except the gift list and the rank object. Most getters return
 * the raw field, while getSex, getChat, getVideolike and getTxtsign substitute a default for
 * missing values and getAccid builds its result from Userid. getVideogiftText joins the gift list
 * into one display string, and toString prints raw values for only the first part of the fields.
 */
package com.quaviro.heihei.bean;

import com.quaviro.heihei.ui.userinfo.bean.MainRankBean;

import java.io.Serializable;
import java.util.List;

public class UserInfo2 implements Serializable {
    /**
     * Field names must match the JSON keys exactly, case included, so renaming any field silently
     * stops Gson from filling it.
     */
    private String Userid;
    private String Icon;
    private String Nickname;
    private String Age;
    private String Sex;
    private String Isauth;
    private String Isvip;
    /**
     * Rates, statuses and counts here are raw strings; no getter parses or checks them, so callers
     * convert them themselves.
     */
    private String Vorates;
    private String Vostatus;
    private String Virates;
    private String Vistatus;
    private String Chat;
    private String Chatstatus; //是否开始接听
    private String Chatability;
    private String Txtsign;//个性签名
    private String City;//城市
    private String Birthday;//生日
    private String Chatforbid;//禁聊
    private String Money;
    private String Follow;
    private String Fans;
    private String Callpraise;//通话好评率
    private String Callsuccesrate;
    private String Isfollow;
    private String Vipexpired;//会员过期时间
    private String Voicecalltime;//语音总时长
    private String Videocalltime;//视频总时长
    private String Videotime;//视频聊天消耗时长
    private String Videolike;//当前视频点赞
    private List<String> Videogift;//视频礼物
    private String Videourl;
    private String Videopic;
    private String Accid;
    /**
     * Unlike SystemConfig.getMeetval, this getter returns null rather than "0" when the value is
     * absent.
     */
    private String meetval;
    private String Wealth;
    private String Income;
    /**
     * Hideshow and Hidetop, like Secretphoto and Secretvideo below, are public, so they can be
     * read or written directly as well as through their accessors.
     */
    public String Hideshow;
    public String Hidetop;
    private MainRankBean Ranklist;
    /**
     * Level, Volevel and Vilevel start at "0" when the object is built, so a reply that omits
     * these keys still yields "0"; a key sent as an explicit JSON null replaces it with null.
     */
    private String Level="0";
    private String Volevel="0";
    private String Vilevel="0";
    private String Charm;
    public String Secretphoto;
    public String Secretvideo;

    /**
     * The result is built from Userid and ignores the Accid field, so Userid "1024" gives
     * "heihei1024" and a null Userid gives "heiheinull".
     */
    public String getAccid() {
        return "heihei" + Userid;
    }


    /**
     * Returns the raw id that getAccid prefixes; it is null when the reply omits it.
     */
    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    /**
     * A missing signature comes back as "" so callers can show it without a null check, though
     * toString still prints the raw null.
     */
    public String getTxtsign() {
        if (Txtsign == null) {
            return "";
        } else {
            return Txtsign;
        }
    }

    public void setTxtsign(String txtsign) {
        Txtsign = txtsign;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    /**
     * Null or empty Sex yields "0"; any other value, even unexpected text, is returned unchanged.
     */
    public String getSex() {
        if (Sex != null && !"".equals(Sex)) {
            return Sex;
        } else {
            return "0";
        }
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getIncome() {
        return Income;
    }

    public void setIncome(String income) {
        Income = income;
    }

    public String getWealth() {
        return Wealth;
    }

    public void setWealth(String wealth) {
        Wealth = wealth;
    }

    public String getFollow() {
        return Follow;
    }

    public void setFollow(String follow) {
        Follow = follow;
    }

    public String getFans() {
        return Fans;
    }

    public void setFans(String fans) {
        Fans = fans;
    }

    public void setAccid(String accid) {
        Accid = accid;
    }

    public String getCharm() {
        return Charm;
    }

    public void setCharm(String charm) {
        Charm = charm;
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

    public String getIsauth() {
        return Isauth;
    }

    public void setIsauth(String isauth) {
        Isauth = isauth;
    }

    public String getIsfollow() {
        return Isfollow;
    }

    public void setIsfollow(String isfollow) {
        Isfollow = isfollow;
    }

    public String getIsvip() {
        return Isvip;
    }

    public void setIsvip(String isvip) {
        Isvip = isvip;
    }

    /**
     * Null or empty Chat yields "0", as in getSex and getVideolike, so callers always get a
     * non-empty string.
     */
    public String getChat() {
        if (Chat == null || Chat.equals("")) {
            return "0";
        } else return Chat;
    }

    public void setChat(String chat) {
        Chat = chat;
    }

    public String getChatstatus() {
        return Chatstatus;
    }

    public void setChatstatus(String chatstatus) {
        Chatstatus = chatstatus;
    }

    public String getChatability() {
        return Chatability;
    }

    public void setChatability(String chatability) {
        Chatability = chatability;
    }

    public String getChatforbid() {
        return Chatforbid;
    }

    public void setChatforbid(String chatforbid) {
        Chatforbid = chatforbid;
    }

    public String getVideourl() {
        return Videourl;
    }

    public void setVideourl(String videourl) {
        Videourl = videourl;
    }

    public String getVideopic() {
        return Videopic;
    }

    public void setVideopic(String videopic) {
        Videopic = videopic;
    }

    public String getCallpraise() {
        return Callpraise;
    }

    public void setCallpraise(String callpraise) {
        Callpraise = callpraise;
    }

    public String getCallsuccesrate() {
        return Callsuccesrate;
    }

    public void setCallsuccesrate(String callsuccesrate) {
        Callsuccesrate = callsuccesrate;
    }

    public String getVipexpired() {
        return Vipexpired;
    }

    public void setVipexpired(String vipexpired) {
        Vipexpired = vipexpired;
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

    public String getVideotime() {
        return Videotime;
    }

    public void setVideotime(String videotime) {
        Videotime = videotime;
    }

    /**
     * Same "0" default for null or empty, so a reply without Videolike reports "0".
     */
    public String getVideolike() {
        if (Videolike == null || "".equals(Videolike)) {
            return "0";
        } else {
            return Videolike;
        }
    }

    public void setVideolike(String videolike) {
        Videolike = videolike;
    }

    /**
     * Returns the list itself, which may be null; getVideogiftText gives a non-null string
     * instead.
     */
    public List<String> getVideogift() {
        return Videogift;
    }

    /**
     * Appends each gift followed by five spaces, the last one included: ["rose", "car"] gives
     * "rose     car     ", a null list gives "", and a null entry shows as "null     ".
     */
    public String getVideogiftText() {
        String str = "";
        if (Videogift != null) {
            for (String s : Videogift) {
                str = str + s + "     ";
            }
        }
        return str;
    }

    public void setVideogift(List<String> videogift) {
        Videogift = videogift;
    }

    public String getMeetval() {
        return meetval;
    }

    public void setMeetval(String meetval) {
        this.meetval = meetval;
    }

    public String getHideshow() {
        return Hideshow;
    }

    public void setHideshow(String hideshow) {
        Hideshow = hideshow;
    }

    public String getHidetop() {
        return Hidetop;
    }

    public void setHidetop(String hidetop) {
        Hidetop = hidetop;
    }

    /**
     * MainRankBean comes from the userinfo UI package, so this bean depends on that package, and
     * Gson fills it from the nested Ranklist object.
     */
    public MainRankBean getRanklist() {
        return Ranklist;
    }

    public void setRanklist(MainRankBean ranklist) {
        Ranklist = ranklist;
    }

    public String getLevel() {
        return Level;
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

    @Override
    public String toString() {
        // Prints raw fields up to Isfollow, without the getter defaults, so Sex may show null
        // where getSex returns "0", and fields from Vipexpired onward are left out.
        return "Userinfo{" +
                "Userid='" + Userid + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Age='" + Age + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Isauth='" + Isauth + '\'' +
                ", Isvip='" + Isvip + '\'' +
                ", Vorates='" + Vorates + '\'' +
                ", Vostatus='" + Vostatus + '\'' +
                ", Virates='" + Virates + '\'' +
                ", Vistatus='" + Vistatus + '\'' +
                ", Chat='" + Chat + '\'' +
                ", Chatstatus='" + Chatstatus + '\'' +
                ", Chatability='" + Chatability + '\'' +
                ", Txtsign='" + Txtsign + '\'' +
                ", City='" + City + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", Chatforbid='" + Chatforbid + '\'' +
                ", Money='" + Money + '\'' +
                ", Follow='" + Follow + '\'' +
                ", Fans='" + Fans + '\'' +
                ", Callpraise='" + Callpraise + '\'' +
                ", Callsuccesrate='" + Callsuccesrate + '\'' +
                ", Isfollow='" + Isfollow + '\'' +
                '}';
    }
}
