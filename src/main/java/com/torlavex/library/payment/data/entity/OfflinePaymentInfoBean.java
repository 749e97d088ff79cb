/*
 * Carries an offline payment response: order id and number, a pay_info value kept as an untyped
 * Object, and an extra JSON string stored through setDataJson.
 */
package com.torlavex.library.payment.data.entity;

import com.google.gson.annotations.SerializedName;

public class OfflinePaymentInfoBean {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("order_no")
    private String orderNo;

    @SerializedName("pay_info")
    private Object paymentInfo;


    /**
     * Has no serialized name, so Gson matches it only to a key literally named dataJson; otherwise
     * it stays null until setDataJson runs.
     */
    private String dataJson;


    public String getDataJson() {
        return dataJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Object getPaymentInfo() {
        return paymentInfo;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
