package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

/**
 * The "Videoinfo" object of a ManVideo: where the video and its cover are, and how long it runs.
 * Serializable because ManVideo is.
 */
public class ManVideo_Videoinfo implements Serializable {
    private String Videourl;
    private String Videopic;
    private String Videotime;

    @Override
    public String toString() {
        return "ManVideo_Videoinfo{" +
                "Videourl='" + Videourl + '\'' +
                ", Videopic='" + Videopic + '\'' +
                ", Videotime='" + Videotime + '\'' +
                '}';
    }
}
