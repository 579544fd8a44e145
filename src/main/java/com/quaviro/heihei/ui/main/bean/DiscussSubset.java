/*
 * Carries a single reply under a discussion: who wrote it (id, icon, nickname, age, sex), whom it
 * answers (id and nickname), the text and its time. Discussinfo keeps a list of these in its
 * Subset field. Values are plain strings passed through the getters and setters unchanged.
 */
package com.quaviro.heihei.ui.main.bean;

import java.io.Serializable;

public class DiscussSubset implements Serializable {
    /**
     * Did has the same name as the field in Discussinfo, but nothing here links the two, so
     * matching a reply to its parent entry is left to the caller.
     */
    private String Did;
    private String Fromid;
    private String Fromicon;
    private String Fromnickname;
    private String Fromage;
    private String Fromsex;
    /**
     * Fromid and Toid are separate ids, so a reply can name both its writer and the user it
     * answers.
     */
    private String Toid;
    private String Tonickname;
    private String Content;
    private String Datetime;

    public String getDid() {
        return Did;
    }

    public void setDid(String did) {
        Did = did;
    }

    public String getFromid() {
        return Fromid;
    }

    public void setFromid(String fromid) {
        Fromid = fromid;
    }

    public String getFromicon() {
        return Fromicon;
    }

    public void setFromicon(String fromicon) {
        Fromicon = fromicon;
    }

    public String getFromnickname() {
        return Fromnickname;
    }

    public void setFromnickname(String fromnickname) {
        Fromnickname = fromnickname;
    }

    public String getFromage() {
        return Fromage;
    }

    public void setFromage(String fromage) {
        Fromage = fromage;
    }

    public String getFromsex() {
        return Fromsex;
    }

    public void setFromsex(String fromsex) {
        Fromsex = fromsex;
    }

    public String getToid() {
        return Toid;
    }

    public void setToid(String toid) {
        Toid = toid;
    }

    public String getTonickname() {
        return Tonickname;
    }

    public void setTonickname(String tonickname) {
        Tonickname = tonickname;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order, each one quoted, so a null field shows as
        // 'null' inside the quotes.
        return "DiscussSubset{" +
                "Did='" + Did + '\'' +
                ", Fromid='" + Fromid + '\'' +
                ", Fromicon='" + Fromicon + '\'' +
                ", Fromnickname='" + Fromnickname + '\'' +
                ", Fromage='" + Fromage + '\'' +
                ", Fromsex='" + Fromsex + '\'' +
                ", Toid='" + Toid + '\'' +
                ", Tonickname='" + Tonickname + '\'' +
                ", Content='" + Content + '\'' +
                ", Datetime='" + Datetime + '\'' +
                '}';
    }
}
