/*
 * Turns a login reply from JSON into one object through from, which maps each top-level key onto
 * the same-named field and nested objects onto UserInfo2, SystemConfig and AppUpdateInfo. Callers
 * then read the account, status, tokens, message and nested parts through the getters. toString
 * prints a summary with both password fields masked.
 */
package com.quaviro.heihei.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class LoginInfo2 implements Serializable {
    private String Account;
    private String password;
    private String currpassword;
    private String Status;
    private String Users;
    private String Imaccid;
    private String Token;
    private String Message;
    private String ImToken;
    private UserInfo2 Userinfo;
    /**
     * Inside this class the field name System obscures java.lang.System, so a call such as
     * System.currentTimeMillis() written here must be spelled
     * java.lang.System.currentTimeMillis().
     */
    private SystemConfig System;
    private AppUpdateInfo Update;


    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCurrpassword() {
        return currpassword;
    }

    public void setCurrpassword(String currpassword) {
        this.currpassword = currpassword;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getUsers() {
        return Users;
    }

    public void setUsers(String users) {
        Users = users;
    }

    public String getImaccid() {
        return Imaccid;
    }

    public void setImaccid(String imaccid) {
        Imaccid = imaccid;
    }

    public String getImToken() {
        return ImToken;
    }

    public void setImToken(String imToken) {
        ImToken = imToken;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public UserInfo2 getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserInfo2 userInfo) {
        Userinfo = userInfo;
    }

    public SystemConfig getSystem() {
        return System;
    }

    public void setSystem(SystemConfig systemConfig) {
        System = systemConfig;
    }

    public AppUpdateInfo getUpdate() {
        return Update;
    }

    public void setUpdate(AppUpdateInfo updateInfo) {
        Update = updateInfo;
    }

    @Override
    public String toString() {
        // Userinfo must be non-null before this runs, because its toString is called directly;
        // System and Update are left out of the summary.
        return "LoginInfo{" +
                "Account='" + Account + '\'' +
                ", password='***'" +
                ", currpassword='***'" +
                ", Status='" + Status + '\'' +
                ", Users='" + Users + '\'' +
                ", Token='" + Token + '\'' +
                ", Message='" + Message + '\'' +
                ", Imaccid='" + Imaccid + '\'' +
                ", ImToken='" + ImToken + '\'' +
                ", Userinfo=" + Userinfo.toString() +
                '}';
    }

    /**
     * A new Gson is built per call; Gson matches keys to field names exactly, case included,
     * ignores unknown keys, leaves absent ones null, and throws JsonSyntaxException on malformed
     * text.
     */
    public static LoginInfo2 from(String json) {
        return new Gson().fromJson(json, LoginInfo2.class);
    }
}
