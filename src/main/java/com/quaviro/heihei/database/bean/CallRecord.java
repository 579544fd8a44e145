/*
 * Serializable record describing one call, with public fields that callers fill in directly. The
 * TypeTag description and each FieldLabel label supply the table and column names, and each column
 * name here matches its field name exactly.
 */
package com.quaviro.heihei.database.bean;

import com.quaviro.heihei.annotation.FieldLabel;
import com.quaviro.heihei.annotation.TypeTag;

import java.io.Serializable;

@TypeTag(description="t_app_callrecord")
public class CallRecord implements Serializable{

    @FieldLabel(label = "accid")
    public String accid;
    @FieldLabel(label = "userid")
    public String userid;
    @FieldLabel(label = "nickname")
    public String nickname;
    @FieldLabel(label = "icon")
    public String icon;
    @FieldLabel(label = "isvip")
    public int isvip;
    @FieldLabel(label = "video_voice")
    public int video_voice;
    @FieldLabel(label = "call_out_in")
    public int call_out_in;
    /**
     * Unlike the int fields, isconnect is a Boolean object. It can therefore be null, and unboxing
     * a null into a boolean throws NullPointerException.
     */
    @FieldLabel(label = "isconnect")
    public Boolean isconnect;

    @FieldLabel(label = "calltime")
    public long calltime;
    @FieldLabel(label = "time")
    public long time;

    /**
     * Leaves every String and isconnect as null and every numeric field as 0 until a caller
     * assigns them.
     */
    public CallRecord() {

    }

    @Override
    public String toString() {
        return "CallRecord{" +
                ", accid='" + accid + '\'' +
                ", userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", isvip=" + isvip +
                ", video_voice=" + video_voice +
                ", call_out_in=" + call_out_in +
                ", isconnect=" + isconnect +
                ", calltime=" + calltime +
                ", time=" + time +
                '}';
    }
}
