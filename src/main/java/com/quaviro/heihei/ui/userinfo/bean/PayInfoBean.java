/*
 * Holds the five WeChat prepay fields for the payment step. There are getters but no setters, so
 * every field stays null unless filled from outside these methods.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

/**
 * WeChat prepay order from the "Result" object of the pay request, with WeChat's own key names.
 */
public class PayInfoBean implements Serializable {
    private String nonce_str;
    private String mch_id;
    private String prepay_id;
    private String timestamp;
    private String sign;

    public String getNonce_str() {
        return nonce_str;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, for example nonce_str='null'.
        return "PayInfoBean{" +
                "nonce_str='" + nonce_str + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
