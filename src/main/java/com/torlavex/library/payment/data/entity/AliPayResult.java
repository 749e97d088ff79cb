/*
 * Wraps the map from a payment call, reading its two string values once at construction, so later
 * changes to the map are not seen.
 */
package com.torlavex.library.payment.data.entity;

import java.util.Map;

/**
 * The map returned by Alipay's PayTask.payV2: "resultStatus" (9000 paid, 6001 cancelled) and
 * "result".
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        // A missing key leaves the field null; a null map throws NullPointerException here.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
