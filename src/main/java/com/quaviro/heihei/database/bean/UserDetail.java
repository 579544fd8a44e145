/*
 * Stores one user's account, session and profile data as a table row. It is built from a login
 * response and can later be refreshed from a profile object. The LoginInfo2 constructor copies
 * every field from the response and its nested UserInfo2, replaces nulls with defaults, and parses
 * age, sex and isvip into ints. update copies only the profile part onto an existing instance. The
 * annotations give the table and column names.
 */
package com.quaviro.heihei.database.bean;

import com.quaviro.heihei.annotation.FieldLabel;
import com.quaviro.heihei.annotation.MemberTag;
import com.quaviro.heihei.annotation.TypeTag;
import com.quaviro.heihei.bean.LoginInfo2;
import com.quaviro.heihei.bean.UserInfo2;
import com.quaviro.heihei.utils.log.Logger;

import java.io.Serializable;

@TypeTag(description = "t_app_userdetail")
public class UserDetail implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after new fields are
     * added, provided existing fields keep their types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * account is the only field marked with MemberTag rather than FieldLabel.
     */
    @MemberTag(name="account")
    public String  account;
    @FieldLabel(label = "password")
    public String  password;
    @FieldLabel(label = "currpassword")
    public String  currpassword;
    @FieldLabel(label = "sessionid")
    public String  sessionid;
    @FieldLabel(label = "token")
    public String  token;
    @FieldLabel(label = "accid")
    public String  accid;
    @FieldLabel(label = "imtoken")
    public String  imtoken;
    @FieldLabel(label = "userid")
    public String  userid;
    @FieldLabel(label = "nickname")
    public String  nickname;
    @FieldLabel(label = "icon")
    public String  icon;
    @FieldLabel(label = "age")
    public int    age;
    @FieldLabel(label = "birthday")
    public String  birthday;
    @FieldLabel(label = "sex")
    public int     sex;
    @FieldLabel(label = "city")
    public String  city;
    @FieldLabel(label = "txtsign")
    public String  txtsign;
    @FieldLabel(label = "isauth")
    public String  isauth;
    @FieldLabel(label = "isvip")
    public int     isvip;
    @FieldLabel(label = "money")
    public String  money;
    @FieldLabel(label = "income")
    public String  income;
    @FieldLabel(label = "wealth")
    public String  wealth;
    @FieldLabel(label = "chat")
    public String  chat;
    @FieldLabel(label = "chatstatus")
    public String  chatstatus;
    @FieldLabel(label = "chatability")
    public String  chatability;
    @FieldLabel(label = "vipexpired")
    public String  vipexpired;
    @FieldLabel(label = "vorates")
    public String  vorates;
    @FieldLabel(label = "vostatus")
    public String  vostatus;
    @FieldLabel(label = "virates")
    public String  virates;
    @FieldLabel(label = "vistatus")
    public String  vistatus;
    @FieldLabel(label = "voicecalltime")
    public String  voicecalltime;
    @FieldLabel(label = "videocalltime")
    public String  videocalltime;
    @FieldLabel(label = "hideshow")//是否在首页显示
    public String  hideshow;
    @FieldLabel(label = "hidetop")//是否 自动置顶
    public String hidetop;
    @FieldLabel(label = "level")
    public String level;
    @FieldLabel(label = "volevel")
    public String volevel;
    @FieldLabel(label = "vilevel")
    public String vilevel;
    @FieldLabel(label = "sephoto")
    public String sephoto;
    @FieldLabel(label = "sevideo")
    public String sevideo;
    /**
     * Set to the construction moment by the LoginInfo2 constructor and left untouched by update.
     */
    @FieldLabel(label = "time")
    public long time;

    /**
     * Allows an instance to be created without a login response, with every String null and every
     * number 0.
     */
    public UserDetail(){

    }


    public UserDetail(LoginInfo2 loginInfo) {
        // Both loginInfo and loginInfo.getUserinfo() must be non-null. This log line already reads
        // the nested object before any field is copied, so a null throws NullPointerException
        // here.
        Logger.getInstance().log("UserDetail---loginInfo.getUserid() : " + loginInfo.getUsers() + "   loginInfo.getUserinfo() : " + loginInfo.getUserinfo().getUserid() );
        this.account = loginInfo.getAccount() == null ? "" : loginInfo.getAccount();
        this.password = loginInfo.getPassword() == null ? "" : loginInfo.getPassword();
        this.currpassword = loginInfo.getCurrpassword() == null ? "" : loginInfo.getCurrpassword();
        // sessionid is filled from getUsers, and accid, two lines below, from getImaccid.
        this.sessionid = loginInfo.getUsers() == null ? "" : loginInfo.getUsers();
        this.token = loginInfo.getToken() == null ? "" : loginInfo.getToken();
        this.accid = loginInfo.getImaccid() == null ? "" : loginInfo.getImaccid();
        this.imtoken = loginInfo.getImToken() == null ? "" : loginInfo.getImToken();

        UserInfo2 userInfo2 = loginInfo.getUserinfo();
        this.userid = userInfo2.getUserid() == null ? "" : userInfo2.getUserid();
        this.nickname = userInfo2.getNickname() == null ? "" : userInfo2.getNickname();
        this.icon = userInfo2.getIcon() == null ? "" : userInfo2.getIcon();
        // A null or empty age becomes "0" before parsing. So "" gives 0 and "25" gives 25, but
        // non-numeric text such as "n/a" throws NumberFormatException and construction fails.
        String age_ = userInfo2.getAge() == null || "".equals(userInfo2.getAge()) ? "0" : userInfo2.getAge();
        this.age = Integer.parseInt(age_);
        this.birthday = userInfo2.getBirthday() == null ? "" : userInfo2.getBirthday();
        String sex_ = userInfo2.getSex() == null || "".equals(userInfo2.getSex()) ? "0" : userInfo2.getSex();
        this.sex = Integer.parseInt(sex_);
        this.city = userInfo2.getCity() == null ? "" : userInfo2.getCity();
        this.txtsign = userInfo2.getTxtsign() == null ? "" : userInfo2.getTxtsign();
        // A null isauth is stored as the literal string "fales", while an empty string is kept as
        // it is.
        this.isauth = userInfo2.getIsauth() == null ? "fales" : userInfo2.getIsauth();
        // A null or empty isvip becomes 0, as age and sex do.
        this.isvip = Integer.parseInt(userInfo2.getIsvip() == null || "".equals(userInfo2.getIsvip()) ? "0" : userInfo2.getIsvip());
        // The amounts stay strings, and only null is replaced by "0", so an empty string from the
        // response is stored as empty.
        this.money = userInfo2.getMoney() == null ? "0" : userInfo2.getMoney();
        this.income = userInfo2.getIncome() == null ? "0" : userInfo2.getIncome();
        this.wealth = userInfo2.getWealth() == null ? "0" : userInfo2.getWealth();
        this.chat = userInfo2.getChat() == null ? "" : userInfo2.getChat();
        this.chatstatus = userInfo2.getChatstatus() == null ? "" : userInfo2.getChatstatus();
        this.chatability = userInfo2.getChatability() == null ? "" : userInfo2.getChatability();
        this.vipexpired = userInfo2.getVipexpired() == null ? "" : userInfo2.getVipexpired();
        this.vorates = userInfo2.getVorates() == null ? "0" : userInfo2.getVorates();
        this.vostatus = userInfo2.getVostatus() == null ? "0" : userInfo2.getVostatus();
        this.virates = userInfo2.getVirates() == null ? "0" : userInfo2.getVirates();
        this.vistatus = userInfo2.getVistatus() == null ? "0" : userInfo2.getVistatus();
        this.voicecalltime = userInfo2.getVoicecalltime() == null ? "0" : userInfo2.getVoicecalltime();
        this.videocalltime = userInfo2.getVideocalltime() == null ? "0" : userInfo2.getVideocalltime();
        this.hideshow = userInfo2.getHideshow() == null ? "0" : userInfo2.getHideshow();//是否 在首页显示
        this.hidetop = userInfo2.getHidetop() == null ? "0" : userInfo2.getHidetop();//是否 自动置顶
        this.level = userInfo2.getLevel() == null ? "" : userInfo2.getLevel();
        this.volevel = userInfo2.getVolevel() == null ? "" : userInfo2.getVolevel();
        this.vilevel = userInfo2.getVilevel() == null ? "" : userInfo2.getVilevel();
        this.sephoto = userInfo2.getSecretphoto() == null ? "" : userInfo2.getSecretphoto();
        this.sevideo = userInfo2.getSecretvideo() == null ? "" : userInfo2.getSecretvideo();
        // Stamped with the device clock when the object is built.
        this.time = System.currentTimeMillis();
    }



    /**
     * Writes into the given user, not into this instance, and returns that same object. Account,
     * password, currpassword, sessionid, token, accid, imtoken, userid, income and time keep their
     * old values.
     */
    public UserDetail update(UserDetail user, UserInfo2 userInfo2){
        user.nickname = userInfo2.getNickname() == null ? "" : userInfo2.getNickname();
        user.icon = userInfo2.getIcon() == null ? "" : userInfo2.getIcon();
        // Same rule as in the constructor: a null or empty age gives 0. Non-numeric text throws
        // NumberFormatException and leaves user partly updated, because nickname and icon have
        // already been assigned.
        String age_ = userInfo2.getAge() == null || "".equals(userInfo2.getAge()) ? "0" : userInfo2.getAge();
        user.age = Integer.parseInt(age_);
        user.birthday = userInfo2.getBirthday() == null ? "" : userInfo2.getBirthday();
        String sex_ = userInfo2.getSex() == null || "".equals(userInfo2.getSex()) ? "0" : userInfo2.getSex();
        user.sex = Integer.parseInt(sex_);
        user.city = userInfo2.getCity() == null ? "" : userInfo2.getCity();
        user.txtsign = userInfo2.getTxtsign() == null ? "" : userInfo2.getTxtsign();
        user.isauth = userInfo2.getIsauth() == null ? "fales" : userInfo2.getIsauth();
        // isvip follows the same rule, so "1" becomes 1 and a null or "" becomes 0.
        user.isvip = Integer.parseInt(userInfo2.getIsvip() == null || "".equals(userInfo2.getIsvip()) ? "0" : userInfo2.getIsvip());
        user.money = userInfo2.getMoney() == null ? "0" : userInfo2.getMoney();
        user.wealth = userInfo2.getWealth() == null ? "0" : userInfo2.getWealth();
        user.chat = userInfo2.getChat() == null ? "" : userInfo2.getChat();
        user.chatstatus = userInfo2.getChatstatus() == null ? "" : userInfo2.getChatstatus();
        user.chatability = userInfo2.getChatability() == null ? "" : userInfo2.getChatability();
        user.vipexpired = userInfo2.getVipexpired() == null ? "" : userInfo2.getVipexpired();
        user.vorates = userInfo2.getVorates() == null ? "0" : userInfo2.getVorates();
        user.vostatus = userInfo2.getVostatus() == null ? "0" : userInfo2.getVostatus();
        user.virates = userInfo2.getVirates() == null ? "0" : userInfo2.getVirates();
        user.vistatus = userInfo2.getVistatus() == null ? "0" : userInfo2.getVistatus();
        user.voicecalltime = userInfo2.getVoicecalltime() == null ? "0" : userInfo2.getVoicecalltime();
        user.videocalltime = userInfo2.getVideocalltime() == null ? "0" : userInfo2.getVideocalltime();
        user.hideshow = userInfo2.getHideshow() == null ? "0" : userInfo2.getHideshow();//是否 在首页显示
        user.hidetop = userInfo2.getHidetop() == null ? "0" : userInfo2.getHidetop();//是否 自动置顶
        user.level = userInfo2.getLevel() == null ? "" : userInfo2.getLevel();
        user.volevel = userInfo2.getVolevel() == null ? "" : userInfo2.getVolevel();
        user.vilevel = userInfo2.getVilevel() == null ? "" : userInfo2.getVilevel();
        user.sephoto = userInfo2.getSecretphoto() == null ? "" : userInfo2.getSecretphoto();
        user.sevideo = userInfo2.getSecretvideo() == null ? "" : userInfo2.getSecretvideo();
        return user;
    }

}
