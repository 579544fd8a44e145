/*
 * Holds a serializable user profile tied to the table named in TypeTag. MemberTag annotations give
 * the column names for userid and accid, and FieldLabel annotations give them for the rest. Two
 * constructors copy from UserInfo2 or MainUserInfo and replace null strings with "" or "0". In
 * both, accid is derived from the already normalized userid. The no-arg constructor leaves every
 * field at its Java default.
 */
package com.quaviro.heihei.database.bean;

import com.quaviro.heihei.annotation.FieldLabel;
import com.quaviro.heihei.annotation.MemberTag;
import com.quaviro.heihei.annotation.TypeTag;
import com.quaviro.heihei.bean.UserInfo2;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;

import java.io.Serializable;

/**
 * 个人信息
 */
@TypeTag(description = "t_app_userinfo")
public class UserInfo implements Serializable{
    /**
     * Each copying constructor sets userid to a non-null value, using "" when the source has none.
     */
    @MemberTag(name = "userid")
    public String userid;
    /**
     * This is always "heihei" followed by userid in both copying constructors, for example userid
     * "1001" gives "heihei1001".
     */
    @MemberTag(name = "accid")
    public String accid;
    @FieldLabel(label = "nickname")
    public String nickname;
    @FieldLabel(label = "icon")
    public String icon;
    /**
     * age, sex and isvip are ints parsed from source strings, so a null source value becomes 0.
     */
    @FieldLabel(label = "age")
    public int age;
    @FieldLabel(label = "sex")
    public int sex;
    @FieldLabel(label = "city")
    public String city;
    @FieldLabel(label = "birthday")
    public String birthday;
    @FieldLabel(label = "txtsign")
    public String txtsign;
    @FieldLabel(label = "videourl")
    public String videourl;
    @FieldLabel(label = "videopic")
    public String videopic;
    @FieldLabel(label = "videotime")
    public String videotime;
    @FieldLabel(label = "videolike")
    public String videolike;

    /**
     * The UserInfo2 constructor copies money with a "" default, while the MainUserInfo constructor
     * always sets it to "0".
     */
    @FieldLabel(label = "money")
    public String money;
    @FieldLabel(label = "wealth")
    public String wealth;

    @FieldLabel(label = "follow")
    public String follow;
    @FieldLabel(label = "fans")
    public String fans;
    @FieldLabel(label = "charm")
    public String charm;
    @FieldLabel(label = "isfollow")
    public String isfollow;//是否关注
    @FieldLabel(label = "vorates")
    public String vorates;
    @FieldLabel(label = "vostatus")
    public String vostatus;//语音状态
    @FieldLabel(label = "virates")
    public String virates;
    @FieldLabel(label = "vistatus")
    public String vistatus;//视频状态
    @FieldLabel(label = "isauth")
    public String isauth; //是否认证
    @FieldLabel(label = "isvip")
    public int isvip;  //是否是 vip
    @FieldLabel(label = "chat")
    public String chat;
    @FieldLabel(label = "chatstatus")
    public String chatstatus;
    @FieldLabel(label = "chatability")
    public String chatability; // 聊天能力值
    @FieldLabel(label = "callpraise")
    public String callpraise;
    @FieldLabel(label = "callsuccesrate")
    public String callsuccesrate;
    @FieldLabel(label = "videogift")
    public String videogift;
    @FieldLabel(label = "level")
    public String level; //等级
    @FieldLabel(label = "vilevel")
    public String vilevel;    //视频等级
    @FieldLabel(label = "volevel")
    public String volevel;  //语音等级
    @FieldLabel(label = "sephoto")
    public String sephoto; //私密照片
    @FieldLabel(label = "sevideo")
    public String sevideo; //私密视频

    /**
     * Leaves every String field null and every int 0, unlike the copying constructors.
     */
    public UserInfo(){}

    /**
     * Each string is copied from info2, with null replaced by "". The exceptions are wealth,
     * vorates, vostatus, virates and vistatus, which default to "0", and videogift, which is not
     * null-checked.
     */
    public UserInfo(UserInfo2 info2) {
        userid = info2.getUserid() == null ? "" : info2.getUserid();
        // This must follow the userid assignment so that it uses the normalized value, for example
        // a null source userid gives "heihei".
        accid = "heihei" + userid;
        nickname = info2.getNickname() == null ? "" : info2.getNickname();
        icon = info2.getIcon() == null ? "" : info2.getIcon();
        // Integer.parseInt turns "25" into 25 and null (via "0") into 0, but a non-numeric string
        // such as "" or "abc" throws NumberFormatException.
        age = Integer.parseInt(info2.getAge() == null ? "0" : info2.getAge());
        sex = Integer.parseInt(info2.getSex() == null ? "0" : info2.getSex());
        city = info2.getCity() == null ? "" : info2.getCity();
        birthday = info2.getBirthday() == null ? "" : info2.getBirthday();
        txtsign = info2.getTxtsign() == null ? "" : info2.getTxtsign();
        videourl = info2.getVideourl() == null ? "" : info2.getVideourl();
        videopic = info2.getVideopic() == null ? "" : info2.getVideopic();
        videotime = info2.getVideotime() == null ? "" : info2.getVideotime();
        videolike = info2.getVideolike() == null ? "" : info2.getVideolike();

        money = info2.getMoney() == null ? "" : info2.getMoney();
        wealth = info2.getWealth() == null ? "0" : info2.getWealth();

        follow = info2.getFollow() == null ? "" : info2.getFollow();
        fans = info2.getFans() == null ? "" : info2.getFans();
        charm = info2.getCharm() == null ? "" : info2.getCharm();
        isfollow = info2.getIsfollow() == null ? "" : info2.getIsfollow();
        vorates = info2.getVorates() == null ? "0" : info2.getVorates();
        vostatus = info2.getVostatus() == null ? "0" : info2.getVostatus();
        virates = info2.getVirates() == null ? "0" : info2.getVirates();
        vistatus = info2.getVistatus() == null ? "0" : info2.getVistatus();
        isauth = info2.getIsauth() == null ? "" : info2.getIsauth();
        isvip = Integer.parseInt(info2.getIsvip() == null ? "0" : info2.getIsvip());
        chat = info2.getChat() == null ? "" : info2.getChat();
        chatstatus = info2.getChatstatus() == null ? "" : info2.getChatstatus();
        chatability = info2.getChatability() == null ? "" : info2.getChatability();

        callpraise = info2.getCallpraise() == null ? "" : info2.getCallpraise();
        callsuccesrate = info2.getCallsuccesrate() == null ? "" : info2.getCallsuccesrate();

        // This is the only field copied without a null check, so it can hold null when
        // getVideogiftText returns null.
        videogift = info2.getVideogiftText();
        level = info2.getLevel() == null ? "" : info2.getLevel();
        vilevel = info2.getVilevel() == null ? "" : info2.getVilevel();
        volevel = info2.getVolevel() == null ? "" : info2.getVolevel();
        sephoto = info2.getSecretphoto() == null ? "" : info2.getSecretphoto();
        sevideo = info2.getSecretvideo() == null ? "" : info2.getSecretvideo();
    }

    /**
     * 构建对象
     */
    public UserInfo(MainUserInfo info) {
        userid = info.getUserid() == null ? "" : info.getUserid();
        accid = "heihei" + userid;
        nickname = info.getNickname() == null ? "" : info.getNickname();
        icon = info.getIcon() == null ? "" : info.getIcon();
        // This parse has the same rules as in the UserInfo2 constructor, so a non-numeric age, sex
        // or isvip throws.
        age = Integer.parseInt(info.getAge() == null ? "0" : info.getAge());
        sex = Integer.parseInt(info.getSex() == null ? "0" : info.getSex());
        city = info.getCity() == null ? "" : info.getCity();
        // birthday, videopic, charm and the chat and call fields are not taken from MainUserInfo
        // and are set to "".
        birthday = "";
        txtsign = info.getTxtsign() == null ? "" : info.getTxtsign();
        videourl = info.getVideourl() == null ? "" : info.getVideourl();
        videopic = "";
        videotime = info.getVideotime() == null ? "" : info.getVideotime();
        videolike = "0";

        money = "0";
        wealth = "0";

        follow = "0";
        fans = "0";
        charm = "";
        isfollow = "0";
        vorates = info.getVorates() == null ? "0" : info.getVorates();
        vostatus = info.getVostatus() == null ? "0" : info.getVostatus();
        virates = info.getVirates() == null ? "0" : info.getVirates();
        vistatus = info.getVistatus() == null ? "0" : info.getVistatus();
        isauth = info.getIsauth() == null ? "" : info.getIsauth();
        isvip = Integer.parseInt(info.getIsvip() == null ? "0" : info.getIsvip());
        chat = "";
        chatstatus = "";
        chatability = "";
        callpraise = "";
        callsuccesrate = "";
        videogift = "";
        level = info.getLevel() == null ? "" : info.getLevel();
        vilevel = info.getVilevel() == null ? "" : info.getVilevel();
        volevel = info.getVolevel() == null ? "" : info.getVolevel();
        sephoto = info.getSecretphoto() == null ? "" : info.getSecretphoto();
        sevideo = info.getSecretvideo() == null ? "" : info.getSecretvideo();
    }

    /**
     * The output omits videourl, videopic, videotime, videolike, wealth, videogift, level,
     * vilevel, volevel, sephoto and sevideo.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userid='" + userid + '\'' +
                ", accid='" + accid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", age=" + age +
                ", sex=" + sex +
                ", city='" + city + '\'' +
                ", birthday='" + birthday + '\'' +
                ", txtsign='" + txtsign + '\'' +
                ", money='" + money + '\'' +
                ", follow='" + follow + '\'' +
                ", fans='" + fans + '\'' +
                ", charm='" + charm + '\'' +
                ", isfollow='" + isfollow + '\'' +
                ", vorates='" + vorates + '\'' +
                ", vostatus='" + vostatus + '\'' +
                ", virates='" + virates + '\'' +
                ", vistatus='" + vistatus + '\'' +
                ", isauth='" + isauth + '\'' +
                ", isvip=" + isvip +
                ", chat='" + chat + '\'' +
                ", chatstatus='" + chatstatus + '\'' +
                ", chatability='" + chatability + '\'' +
                ", callpraise='" + callpraise + '\'' +
                ", callsuccesrate='" + callsuccesrate + '\'' +
                '}';
    }
}
