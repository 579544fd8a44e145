/*
 * Holds one recharge option as plain string fields, plus a boolean selection flag, each reached
 * through its own getter and setter. Nothing is parsed or validated here, so numeric-looking
 * values such as Money, Ratio or Cash stay text for callers to interpret. Only getSubtitle
 * substitutes a default for null, and toString prints most fields for logging.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class RechargeBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable after rebuilds while the
     * fields stay compatible; changing it makes older serialized copies fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -610737261455452L;

    /**
     * Java serialization records fields by name, so renaming any of these capitalized fields
     * changes the serialized form and drops its value when older data is read.
     */
    private String Paymark;
    private String Porid;
    private String Appid;
    private String Title;
    private String Subtitle;
    private String Desc;
    private String Ico;
    private String Paytype;
    /**
     * Money is kept as a String, so a null, empty or non-numeric value passes through unchanged
     * and any caller that parses it must handle those cases.
     */
    private String Money;
    private String Ratio;
    private String Chooseid;
    private String Tags;
    private String grade;
    private String Discount;//折扣
    private String Tmatch;
    private String Smatch;
    private String Cash;
    private String Label;
    private String Seckill;


    /**
     * The flag is not transient, so it is written out with the object when serialized. No field
     * here sets it; only setChecked changes it, and it starts false.
     */
    private boolean isChecked;

    public String getPaymark() {
        return Paymark;
    }

    public void setPaymark(String Paymark) {
        this.Paymark = Paymark;
    }

    public String getPorid() {
        return Porid;
    }

    public void setPorid(String Porid) {
        this.Porid = Porid;
    }

    public String getAppid() {
        return Appid;
    }

    public void setAppid(String Appid) {
        this.Appid = Appid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubtitle() {
        // Unlike the other getters, this never returns null. A bean with no subtitle yields "", so
        // text views can show it without a null check.
        return Subtitle == null ? "" : Subtitle;
    }

    public void setSubtitle(String Subtitle) {
        this.Subtitle = Subtitle;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getIco() {
        return Ico;
    }

    public void setIco(String Ico) {
        this.Ico = Ico;
    }

    public String getPaytype() {
        return Paytype;
    }

    public void setPaytype(String Paytype) {
        this.Paytype = Paytype;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String Money) {
        this.Money = Money;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String Tags) {
        this.Tags = Tags;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getRatio() {
        return Ratio;
    }

    public void setRatio(String Ratio) {
        this.Ratio = Ratio;
    }

    public String getChooseid() {
        return Chooseid;
    }

    public void setChooseid(String Chooseid) {
        this.Chooseid = Chooseid;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String Discount) {
        this.Discount = Discount;
    }

    public String getTmatch() {
        return Tmatch;
    }

    public void setTmatch(String Tmatch) {
        this.Tmatch = Tmatch;
    }

    public String getSmatch() {
        return Smatch;
    }

    public void setSmatch(String Smatch) {
        this.Smatch = Smatch;
    }

    public String getCash() {
        return Cash;
    }

    public void setCash(String Cash) {
        this.Cash = Cash;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String Label) {
        this.Label = Label;
    }

    public String getSeckill() {
        return Seckill;
    }

    public void setSeckill(String seckill) {
        Seckill = seckill;
    }

    @Override
    public String toString() {
        return "RechargeBean{" +
                "Paymark='" + Paymark + '\'' +
                ", Porid='" + Porid + '\'' +
                ", Appid='" + Appid + '\'' +
                ", Title='" + Title + '\'' +
                ", Subtitle='" + Subtitle + '\'' +
                ", Desc='" + Desc + '\'' +
                ", Ico='" + Ico + '\'' +
                ", Paytype='" + Paytype + '\'' +
                ", Money='" + Money + '\'' +
                ", Ratio='" + Ratio + '\'' +
                ", Chooseid='" + Chooseid + '\'' +
                ", Tags='" + Tags + '\'' +
                ", grade='" + grade + '\'' +
                ", Discount='" + Discount + '\'' +
                ", Tmatch='" + Tmatch + '\'' +
                ", Smatch='" + Smatch + '\'' +
                ", Cash='" + Cash + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
