/*
 * Adds, subtracts and converts points to money through BigDecimal so the results avoid binary
 * floating-point drift, then returns them as doubles.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic for the order screen, exact to the cent.
 */
public class PriceCalculator {

    /**
     * total minus deduction.
     */
    public static double calculateRemaining(double total, double deduction) {
        // BigDecimal.valueOf uses each double's shortest decimal form. So 0.3 minus 0.1 gives 0.2,
        // not 0.19999999999999998.
        return BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(deduction)).doubleValue();
    }

    /**
     * The sum of two amounts.
     */
    public static double calculateTotal(double first, double second) {
        return BigDecimal.valueOf(first).add(BigDecimal.valueOf(second)).doubleValue();
    }

    /**
     * What a number of points is worth, at exchangeRate points per yuan (0 when no rate is set).
     */
    public static double scoreToMoney(int score, int exchangeRate) {
        if (exchangeRate == 0) {
            return 0;
        }
        // Rounded half-up to two places. For example, 150 points at 100 per yuan gives 1.50
        // (returned as 1.5), and 1 point at 3 per yuan gives 0.33.
        return BigDecimal.valueOf(score).divide(BigDecimal.valueOf(exchangeRate), 2, RoundingMode.HALF_UP).doubleValue();
    }
}
