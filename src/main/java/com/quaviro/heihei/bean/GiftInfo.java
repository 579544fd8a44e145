/*
 * Serializable holder of a gift's picture, title and amount, all kept as strings, with plain
 * accessors and a toString listing all three fields.
 */
package com.quaviro.heihei.bean;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    private String Pic;
    private String Title;
    /**
     * Amount is a string, so callers must parse it themselves before doing any arithmetic with it.
     */
    private String Amount;


    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    @Override
    public String toString() {
        return "Giftinfo{" +
                "Pic='" + Pic + '\'' +
                ", Title='" + Title + '\'' +
                ", Amount='" + Amount + '\'' +
                '}';
    }

}
