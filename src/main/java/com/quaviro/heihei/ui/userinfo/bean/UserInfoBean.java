/*
 * Groups a user's profile result: a status string, a user id, a UserInfo2 profile object, and
 * lists of photos, gifts, footprint entries and comment strings, each with a plain getter and
 * setter. Lists are stored and returned as the same references, so a caller that edits a returned
 * list changes this bean's state.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import com.quaviro.heihei.bean.GiftInfo;
import com.quaviro.heihei.bean.UserInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No explicit serialVersionUID is declared, so the JVM derives one from the class shape; adding or
 * removing members makes earlier serialized copies unreadable.
 */
public class UserInfoBean implements Serializable {
    private String Status;
    private String Userid;
    private UserInfo2 Userinfo;
    private List<PicBean> Photoinfo;
    private List<GiftInfo> Giftinfo;
    private List<FootInfoBean> Footinfo;
    /**
     * Declared as ArrayList rather than List, so setCommentinfo accepts only that concrete type.
     */
    private ArrayList<String> Commentinfo;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String Userid) {
        this.Userid = Userid;
    }

    public UserInfo2 getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserInfo2 Userinfo) {
        this.Userinfo = Userinfo;
    }

    public List<PicBean> getPhotoinfo() {
        return Photoinfo;
    }

    public void setPhotoinfo(List<PicBean> Photoinfo) {
        this.Photoinfo = Photoinfo;
    }

    public List<GiftInfo> getGiftinfo() {
        return Giftinfo;
    }

    public void setGiftinfo(List<GiftInfo> Giftinfo) {
        this.Giftinfo = Giftinfo;
    }

    public List<FootInfoBean> getFootinfo() {
        return Footinfo;
    }

    public void setFootinfo(List<FootInfoBean> Footinfo) {
        this.Footinfo = Footinfo;
    }

    public ArrayList<String> getCommentinfo() {
        return Commentinfo;
    }

    public void setCommentinfo(ArrayList<String> Commentinfo) {
        this.Commentinfo = Commentinfo;
    }
}
