/*
 * Stand-in for the ChinaUMS UnifyPay SDK's UnifyPayRequest (com.chinaums.pppay.unify), written for
 * this project; not the library's code. The order data (JSON) and the channel code.
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payData;
    public String payChannel;
}
