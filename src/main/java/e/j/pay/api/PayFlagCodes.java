/*
 * Integer codes compared with the share service's SDK version in OrderRepository.
 */
package e.j.pay.api;

public interface PayFlagCodes {
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int FIVE = 5;
    int HUNDRED = 100;
}
