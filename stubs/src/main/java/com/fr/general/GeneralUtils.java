// Stand-in for the host's general utilities: number conversion.
package com.fr.general;

import java.math.BigDecimal;

public class GeneralUtils {

    /**
     * A number is returned as it is, text is parsed; anything else gives null when returnNull, else 0.
     */
    public static Number objectToNumber(Object value, boolean returnNull) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value != null) {
            try {
                return new BigDecimal(value.toString().trim());
            } catch (NumberFormatException ignore) {
                // not a number
            }
        }
        return returnNull ? null : Integer.valueOf(0);
    }
}
