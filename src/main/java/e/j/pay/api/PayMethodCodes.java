/*
 * Substrings matched with contains against a pay channel's method code in OrderRepository.
 */
package e.j.pay.api;

public interface PayMethodCodes {
    String ALIPAY = "alipay";
    String WXPAY = "wxpay";
    String JOINPAY = "joinpay";
    String ALLINPAY = "allinpay";
    String ADAPAY = "adapay";
    String CHINAUMS = "chinaums";
}
