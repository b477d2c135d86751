/*
 * Keeps just the resultStatus entry of a raw payV2 result map for its getter.
 */
package com.mivotia;

import java.util.Map;

// 支付宝payV2返回结果
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
