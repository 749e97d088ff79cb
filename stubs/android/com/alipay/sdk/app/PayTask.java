/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this project; not the
 * library's code. Billing stand-in: no payment can be made through it, so payV2 answers
 * resultStatus "6001" (user cancelled) unless a test has set a result with setResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    /**
     * This stub ignores the activity, whereas the Alipay SDK needs it to run the payment flow.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the result the next payV2 calls return (e.g. resultStatus "9000"); null resets. */
    public static synchronized void setResultForTest(Map<String, String> result) {
        testResult = result != null ? new HashMap<>(result) : null;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            if (testResult != null) {
                return new HashMap<>(testResult);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
