/*
 * Relative endpoint paths handed to ApiService by OrderRepository. Payment and order calls go to
 * the saas-payment service, and contract, signature and template calls go to saas-user.
 */
package e.j.pay.api;

/**
 * Paths with no dedicated OrderRepository method, such as the prepay paths and EXAM_CREATE_URL,
 * can be passed as the url argument of prepay or createOrder. Renaming any path here changes every
 * request that uses it.
 */
@SuppressWarnings("unused")
public interface PaymentEndpoints {
    //课程预支付
    String COURSE_PREPAY_URL = "saas-payment/endpoint/order-course/prepay";
    //集课预支付
    String PACKAGE_PREPAY_URL = "saas-payment/endpoint/order-package/prepay";
    //班级预支付
    String GROUP_PREPAY_URL = "saas-payment/endpoint/order-group/prepay";
    //考试预支付
    String EXAM_PREPAY_URL = "saas-payment/endpoint/order-exam/prepay";
    //创建课程订单
    String COURSE_CREATE_URL = "saas-payment/endpoint/order-course/create";
    //创建班级订单
    String GROUP_CREATE_URL = "saas-payment/endpoint/order/create/group";
    //创建集课订单
    String PACKAGE_CREATE_URL = "saas-payment/endpoint/order-package/create";
    //创建考试订单
    String EXAM_CREATE_URL = "saas-payment/endpoint/order-exam/create";
    //取消订单
    String ORDER_CANCEL_URL = "saas-payment/endpoint/order/order-cancel";
    //获取订单列表
    String ORDER_LIST_URL = "saas-payment/endpoint/order/order-list";
    //平台支付
    String SAAS_PAY_URL = "saas-payment/endpoint/pay/saas-pay";
    //查询订单状态
    String ORDER_STATUS_URL = "saas-payment/endpoint/order/order-status";
    //查询订单支付信息
    String ORDER_PAY_INFO_URL = "saas-payment/endpoint/order/order-pay-info";
    //查询支付渠道
    String CHANNEL_LIST_URL = "saas-payment/endpoint/blade-tenant-pay-channel/list-distinct";
    //线下支付查询
    String OFFLINE_PAY_SEARCH_URL = "saas-payment/endpoint/pay/offline-pay-search";
    //线下支付下单
    String OFFLINE_PAY_ORDER_URL = "saas-payment/endpoint/pay/offline-pay-order";
    //签署
    String USER_SIGNATURE_URL = "saas-user/endpoint/contract-signature/user-signature";
    //重新签署
    String AGAIN_SIGNATURE_URL = "saas-user/endpoint/contract-signature/again-signature";
    //签署状态
    String SIGNATURE_STATUS_URL = "saas-user/endpoint/contract-signature/signature-status";
    //获取合同模版
    String DEFAULT_TEMPLATE_URL = "saas-user/endpoint/contract-template/default";
}
