/*
 * Serializable holder of an update's URL, message and version strings with plain getters and
 * setters; LoginInfo2 keeps one in its Update field, so Gson fills it from the Update key when
 * LoginInfo2.from parses a reply.
 */
package com.quaviro.heihei.bean;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
    private String Url;
    private String Message;
    private String Version;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
