package com.torlavex.library.payment.data.entity;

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
public interface OrderStatus {

     int PENDING_PAY = 1010;// 待支付
     int CANCELED = 1020;// 已取消

     int WAIT_DELIVER_GOODS = 2010;// 待发货
     int SIGNED_GOODS = 2020;// 已签收
     int COMPLETED = 2030;// 已完成

     int REFUND_REVIEW = 3010;// 退款审核中
     int REFUND_REJECTED = 3020;// 退款已驳回
     int REFUND_COMPLETE = 3030;// 退款已完成
}
