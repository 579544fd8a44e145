package com.quaviro.heihei.ui.userinfo.videoframe;

import java.io.Serializable;

/**
 * One frame taken from a video for the cover picker: the image file it was saved to and the
 * position in the video it was taken at. select marks the frame chosen as cover.
 */
public class VideoEditInfo implements Serializable {
    /** Absolute path of the saved frame image. */
    public String path;
    /** Position of the frame in the video, in milliseconds. */
    public long time;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time=" + time +
                ", select=" + select +
                '}';
    }
}
