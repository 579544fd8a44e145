package com.quaviro.heihei.pay;

import java.util.Map;

/**
 * Result of an Alipay payV2 call. The map carries the keys resultStatus ("9000" paid, "8000"
 * being confirmed, anything else failed), result and memo. A value may come wrapped in braces,
 * as in "{9000}"; the braces are dropped.
 */
public class PayResult {
    private Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parseResult();
    }

    /**
     * Reads the three values from the map again. A missing map or key leaves the value null.
     */
    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if ("resultStatus".equals(key)) {
                resultStatus = unwrap(rawResult.get(key));
            } else if ("result".equals(key)) {
                result = unwrap(rawResult.get(key));
            } else if ("memo".equals(key)) {
                memo = unwrap(rawResult.get(key));
            }
        }
    }

    private String unwrap(String value) {
        if (value != null && value.length() >= 2 && value.startsWith("{") && value.endsWith("}")
                && value.indexOf('{', 1) < 0) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
