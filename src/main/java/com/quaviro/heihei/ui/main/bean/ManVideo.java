/*
 * Groups a video item's id and title and its Like, Likes and Gifts strings with one
 * ManVideo_Userinfo object and one ManVideo_Videoinfo object, each behind plain accessors.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

/**
 * Java serialization of a ManVideo also writes Userinfo and Videoinfo, so it throws
 * NotSerializableException if either holds an object whose class is not Serializable.
 */
public class ManVideo implements Serializable {
    /**
     * Like and Likes are distinct fields with separate accessors; nothing here keeps them in step.
     */
    private String Like;
    private String Gifts;
    private String Id;
    private String Title;
    private String Likes;
    private ManVideo_Userinfo Userinfo;
    private ManVideo_Videoinfo Videoinfo;

    public ManVideo_Userinfo getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(ManVideo_Userinfo userinfo) {
        Userinfo = userinfo;
    }

    public ManVideo_Videoinfo getVideoinfo() {
        return Videoinfo;
    }

    public void setVideoinfo(ManVideo_Videoinfo videoinfo) {
        Videoinfo = videoinfo;
    }

    public String getLike() {
        return Like;
    }

    public void setLike(String like) {
        Like = like;
    }

    public String getGifts() {
        return Gifts;
    }

    public void setGifts(String gifts) {
        Gifts = gifts;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLikes() {
        return Likes;
    }

    public void setLikes(String likes) {
        Likes = likes;
    }
}
