/*
 * Serializable settings object that Gson fills as the System part of a LoginInfo2 reply, with
 * every value kept as text. Some getters replace missing values with "0" so callers get a string
 * rather than null; the others, and the setters, pass values through unchanged.
 */
package com.quaviro.heihei.bean;

import java.io.Serializable;
import java.util.Arrays;

public class SystemConfig implements Serializable {
    private String shield;
    private String meetval;
    private String[] footval;
    private String chattime;
    private String chatrate;
    private String chattips;

    public String getShield() {
        return shield;
    }

    public void setShield(String shield) {
        this.shield = shield;
    }

    /**
     * Only null becomes "0"; an empty meetval is returned as "", unlike getChattime, which maps
     * both null and "" to "0".
     */
    public String getMeetval() {
        if (meetval == null)
            return "0";

        return meetval;
    }

    public void setMeetval(String meetval) {
        this.meetval = meetval;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements also change
     * this object.
     */
    public String[] getFootval() {
        return footval;
    }

    public void setFootval(String[] footval) {
        this.footval = footval;
    }

    public String getChattime() {
        if (chattime == null || "".equals(chattime)){
            return "0";
        } else {
            return chattime;
        }
    }

    public String getChatrate() {
        return chatrate;
    }

    public void setChatrate(String chatrate) {
        this.chatrate = chatrate;
    }

    public void setChattime(String chattime) {
        this.chattime = chattime;
    }

    public String getChattips() {
        return chattips;
    }

    public void setChattips(String chattips) {
        this.chattips = chattips;
    }

    /**
     * Prints the raw fields, so a missing meetval shows as null rather than "0", and chatrate is
     * left out.
     */
    @Override
    public String toString() {
        return "SystemBean{" +
                "shield='" + shield + '\'' +
                ", meetval='" + meetval + '\'' +
                ", footval=" + Arrays.toString(footval) +
                ", chattime='" + chattime + '\'' +
                ", chattips='" + chattips + '\'' +
                '}';
    }
}
