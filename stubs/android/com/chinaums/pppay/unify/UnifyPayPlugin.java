/*
 * Stand-in for the ChinaUMS UnifyPay SDK's UnifyPayPlugin (com.chinaums.pppay.unify), written for
 * this project; not the library's code. Billing stand-in: no payment is made and no paying app is
 * opened; sendPayRequest only records the request (readable with lastRequestForTest) and the order
 * stays unpaid. The app asks the backend for the order's status when the user comes back.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private UnifyPayRequest lastRequest;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
    }

    /** Test hook: the last request sent, or null. */
    public UnifyPayRequest lastRequestForTest() {
        return lastRequest;
    }
}
