package com.lorneto.question.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ArithUtil {

    /**
     * a / b with scale decimal places, rounded half up.
     */
    public static double div(double a, double b, int scale) {
        // Going through Double.toString keeps 0.1 as 0.1, not its binary expansion. div(1, 3, 2)
        // is 0.33; b of 0 throws ArithmeticException.
        return new BigDecimal(Double.toString(a))
                .divide(new BigDecimal(Double.toString(b)), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
