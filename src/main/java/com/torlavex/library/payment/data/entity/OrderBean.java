/*
 * Models one order-list entry as Gson maps it from JSON: user info, an OrderInfo with the order's
 * ids, amounts and status code, and a discount block. OrderAdapter reads only OrderInfo. It uses
 * getStatus to choose between pay_need and pay_actual, and getOrderStatusText for the status
 * label. Each nested class is a non-static inner class whose private fields have getters only, so
 * deserialization fills them. setStatus is the only way to change one of those fields afterwards.
 */
package com.torlavex.library.payment.data.entity;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.entity.UserBean;

public class OrderBean {

    @SerializedName("user_info")
    public UserBean userBean;

    @SerializedName("order_info")
    private OrderInfo orderInfo;

    @SerializedName("discount_info")
    private DiscountInfo discountInfo;

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * Declares no fields, so nothing from discount_info is kept on this class.
     */
    public class DiscountInfo {

    }


    /**
     * Holds the order's ids, texts, amounts and status. OrderAdapter prints the amounts after a ￥
     * sign with two decimals.
     */
    public class OrderInfo {
        @SerializedName("order_id")
        private String orderId;

        @SerializedName("order_no")
        private String orderNo;

        @SerializedName("order_title")
        private String title;

        @SerializedName("order_poster")
        private String poster;

        @SerializedName("create_time")
        private String createTime;

        @SerializedName("order_money")
        private double orderMoney;

        @SerializedName("deduct_commission")
        private double deductCommission;// 佣金抵扣

        @SerializedName("deduct_score_money")
        private double deductScore;// 积分抵扣

        /**
         * pay_actual is shown for orders past pending payment, and pay_need only while the status
         * is 1010. Both are read directly from JSON; neither is computed here from order_money
         * minus the deductions.
         */
        @SerializedName("pay_actual")
        private double userPayment;// 实际支付金额

        @SerializedName("pay_need")
        private double payNeed;    // 需要支付

        @SerializedName("pay_channel")
        private int payChannel; // 支付通道

        @SerializedName("pay_method")
        private int payMethod;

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
        private int status;

        /**
         * platform_pay and platform_order are kept as raw strings with no label mapping.
         * OrderPaymentInfoBean instead reads an int order_platform and labels it.
         */
        @SerializedName("platform_pay")
        private String platformPay;

        @SerializedName("platform_order")
        private String platformOrder;

        public String getCreateTime() {
            return createTime;
        }

        public double getDeductCommission() {
            return deductCommission;
        }

        public double getDeductScore() {
            return deductScore;
        }

        public String getOrderId() {
            return orderId;
        }

        public double getOrderMoney() {
            return orderMoney;
        }

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * Maps each OrderStatus code to its Chinese label, e.g. 3010 gives "退款审核中" (refund under
         * review). A code outside OrderStatus returns an empty string, so the status view shows
         * nothing.
         */
        public String getOrderStatusText() {
            if (status == OrderStatus.PENDING_PAY) {
                return "待支付";
            } else if (status == OrderStatus.CANCELED) {
                return "已取消";
            } else if (status == OrderStatus.COMPLETED) {
                return "已完成";
            } else if (status == OrderStatus.WAIT_DELIVER_GOODS) {
                return "待发货";
            } else if (status == OrderStatus.SIGNED_GOODS) {
                return "已签收";
            } else if (status == OrderStatus.REFUND_REVIEW) {
                return "退款审核中";
            } else if (status == OrderStatus.REFUND_REJECTED) {
                return "退款已驳回";
            } else if (status == OrderStatus.REFUND_COMPLETE) {
                return "退款已完成";
            }
            return "";
        }

        public int getPayChannel() {
            return payChannel;
        }

        public int getPayMethod() {
            return payMethod;
        }

        public double getPayNeed() {
            return payNeed;
        }


        public String getPlatformOrder() {
            return platformOrder;
        }

        public String getPlatformPay() {
            return platformPay;
        }

        public String getPoster() {
            return poster;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Changes only this local object; getOrderStatusText and OrderAdapter's button choice both
         * read the new value on the next bind.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public double getUserPayment() {
            return userPayment;
        }
    }

    /**
     * Only target_id is renamed; the other fields match JSON keys spelled like the Java names,
     * e.g. scoreMoney.
     */
    public class ItemList {
        @SerializedName("target_id")
        private String id;
        private String name;
        private String poster;
        private double price;
        private double score;
        private double scoreMoney;
        private double commission;
        private int type;

        public double getCommission() {
            return commission;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPoster() {
            return poster;
        }

        public double getPrice() {
            return price;
        }

        public double getScore() {
            return score;
        }

        public double getScoreMoney() {
            return scoreMoney;
        }

        public int getType() {
            return type;
        }
    }


}
