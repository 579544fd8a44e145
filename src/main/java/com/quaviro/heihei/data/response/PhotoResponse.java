package com.quaviro.heihei.data.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the album request: the photos under "photolist". Keys are read in lower case, and
 * the capitalised form the app's other answers use is accepted too.
 */
public class PhotoResponse implements Serializable {

    @SerializedName(value = "photolist", alternate = {"Photolist"})
    private List<PhotolistBean> photolist;

    public List<PhotolistBean> getPhotolist() {
        return photolist;
    }

    /**
     * One album photo. It is posted as a sticky event to the photo viewer, which reads the large
     * picture and the like state and count, and writes the count back after a like.
     */
    public static class PhotolistBean implements Serializable {
        @SerializedName(value = "picid", alternate = {"Picid"})
        private String picid;
        @SerializedName(value = "small", alternate = {"Small"})
        private String small;
        @SerializedName(value = "large", alternate = {"Large"})
        private String large;
        @SerializedName(value = "like", alternate = {"Like"})
        private String like;
        @SerializedName(value = "islike", alternate = {"Islike"})
        private boolean islike;

        public String getPicid() {
            return picid;
        }

        public String getLarge() {
            return large;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public boolean isIslike() {
            return islike;
        }

        @Override
        public String toString() {
            return "PhotolistBean{" +
                    "picid='" + picid + '\'' +
                    ", small='" + small + '\'' +
                    ", large='" + large + '\'' +
                    ", like='" + like + '\'' +
                    ", islike=" + islike +
                    '}';
        }
    }
}
