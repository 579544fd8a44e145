// Stand-in for Alipay's PayTask (com.alipay.sdk.app): the Alipay payment service can't be had
// here, so every payment comes back unpaid, with a resultStatus that is never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Payment request for one order. */
public class PayTask {

    /** Status Alipay gives for a payment that failed. */
    private static final String STATUS_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Answers the payment of orderInfo, as Alipay's result map ("resultStatus", "result", "memo"):
     * always a failure, since there is no payment service here. Nothing is charged.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("result", "");
        result.put("memo", "The Alipay payment service is not available here; nothing was paid.");
        return result;
    }
}
