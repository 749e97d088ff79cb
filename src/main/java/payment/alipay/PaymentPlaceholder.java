/*
 * Declares an empty class with no fields or methods.
 */
package payment.alipay;

public class PaymentPlaceholder {
}
