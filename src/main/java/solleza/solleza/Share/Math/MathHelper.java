package solleza.solleza.Share.Math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathHelper {

    /**
     * Rounds half up to the given number of decimal places, for example Round(9.48661, 2) gives
     * 9.49 and Round(4.5, 0) gives 5.0. NaN and infinite values are returned as they are.
     */
    public static double Round(double value, int digits) {

        if (!Double.isFinite(value)) {
            return value;
        }

        // valueOf uses the double's shortest decimal string, so 2.675 rounds to 2.68, not per its
        // binary value.
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

}
