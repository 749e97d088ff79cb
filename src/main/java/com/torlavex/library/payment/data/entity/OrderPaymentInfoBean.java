/*
 * Models an order's payment details as Gson maps them: user, OrderInfo, a discount with reason and
 * amount, and the purchased items. On top of the JSON, a list of OrderInfoKV key/value pairs is
 * set through setOrderInfoKVS, and PaymentInfoAdapter renders it row by row. OrderInfo mirrors
 * OrderBean.OrderInfo, but it also carries a contract status. It reads the ordering platform as a
 * numeric code, which getPlatformOrder turns into a label.
 */
package com.torlavex.library.payment.data.entity;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.entity.UserBean;

import java.util.List;

public class OrderPaymentInfoBean {


    @SerializedName("user_info")
    private UserBean userBean;

    @SerializedName("order_info")
    private OrderInfo orderInfo;

    @SerializedName("discount_info")
    private DiscountInfo discountInfo;

    @SerializedName("item_list")
    private List<ItemInfo> itemList;

    /**
     * Not annotated, so Gson fills it only from a key named orderInfoKVS. Otherwise it stays null
     * until setOrderInfoKVS stores a list.
     */
    private List<OrderInfoKV> orderInfoKVS;

    /**
     * Static, unlike the other nested classes, so a pair can be created with new OrderInfoKV(key,
     * value) without an enclosing bean. Both parts are fixed at construction, since there are no
     * setters.
     */
    public static class OrderInfoKV {

        private String key;
        private String value;

        public OrderInfoKV(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }


    public UserBean getUserBean() {
        return userBean;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public List<ItemInfo> getItemList() {
        return itemList;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public List<OrderInfoKV> getOrderInfoKVS() {
        return orderInfoKVS;
    }

    public void setOrderInfoKVS(List<OrderInfoKV> orderInfoKVS) {
        this.orderInfoKVS = orderInfoKVS;
    }

    /**
     * Amounts are doubles: pay_need is what is still due and pay_actual what was paid. Each is
     * read directly from JSON rather than computed from order_money and the two deductions.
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

        @SerializedName("platform_pay")
        private String platformPay;

        /**
         * Unlike OrderBean, which stores platform_order as a string, this reads the int key
         * order_platform and leaves the label to getPlatformOrder.
         */
        @SerializedName("order_platform")
        private int platformOrder;

        /**
         * Kept as the raw int; nothing in this class maps its values.
         */
        @SerializedName("contract_status")
        private int contractStatus;

        public int getContractStatus() {
            return contractStatus;
        }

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
         * Uses the same table as OrderBean.OrderInfo: each OrderStatus code yields its Chinese
         * label, e.g. 1020 gives "已取消" (cancelled). Any other code yields an empty string.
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

        /**
         * Returns a label instead of the stored code. 1 is the institution portal, 2 the Android
         * app, 3 the iOS app and 4 WeChat H5. Anything else gives an empty string, including a
         * missing key, which leaves the int at 0.
         */
        public String getPlatformOrder() {
            switch (platformOrder) {
                case 1:
                    return "机构门户";
                case 2:
                    return "Android应用";
                case 3:
                    return "iOS应用";
                case 4:
                    return "微信H5";
                default:
                    return "";
            }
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
         * Updates only this object; getOrderStatusText reflects the change on its next call.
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
     * Only target_id and target_type are renamed. name, poster, price, score, scoreMoney and
     * commission match JSON keys with the same spelling.
     */
    public class ItemInfo {
        @SerializedName("target_id")
        private String id;
        private String name;
        private String poster;
        private double price;
        private double score;
        private double scoreMoney;
        private double commission;

        @SerializedName("target_type")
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

    /**
     * Holds the discount's reason and amount from discount_info; the amount is a double like the
     * order amounts.
     */
    public class DiscountInfo {
        @SerializedName("discount_reason")
        private String reason;

        @SerializedName("discount_money")
        private double money;

        public double getMoney() {
            return money;
        }

        public String getReason() {
            return reason;
        }
    }
}
