package com.quaviro.heihei.pay;

import java.util.Map;

/**
 * The result of an Alipay payV2 call, as com.quaviro.heihei.alipay.PayResult reads it.
 */
public class PayResult extends com.quaviro.heihei.alipay.PayResult {

    public PayResult(Map<String, String> rawResult) {
        super(rawResult);
    }
}
