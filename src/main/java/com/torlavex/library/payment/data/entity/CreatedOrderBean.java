/*
 * Holds the Gson-mapped result of creating an order: its id, order number and status code. The
 * class has no setters, so the fields are filled only by deserialization.
 */
package com.torlavex.library.payment.data.entity;

import com.google.gson.annotations.SerializedName;

public class CreatedOrderBean {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("order_no")
    private String orderNumber;

    /**
     * 订单状态 1010 待支付
     * 1020 已取消
     * 2010 待发货
     * 2020 已签收
     * 2030 已完成
     * 3010 退款审核中
     * 3020 退款已驳回
     * 3030 退款已完成
     */
    @SerializedName("order_status")
    private int orderState;

    public String getOrderId() {
        return orderId;
    }


    public String getOrderNumber() {
        return orderNumber;
    }


    /**
     * Returned raw; compare it with the OrderStatus constants, e.g. 1010 means pending payment.
     */
    public int getOrderState() {
        return orderState;
    }

}
