/*
 * Converts loosely typed values: a Number is converted directly, anything else is parsed from its
 * trimmed text, and a failure gives 0 instead of an exception.
 */
package com.soltetra.anychat.util;

/**
 * Lenient number conversions: a value that is not a number gives 0.
 */
public class AnyChatConverterUtils {

    public static boolean isNumeric(String str) {
        // Accepts an optional minus sign followed by digits only: "-12" passes, while "+12", "1.5"
        // and "" do not. A pass does not mean toInt fits: "99999999999" passes, but toInt gives 0
        // for it.
        return str != null && str.matches("-?\\d+");
    }

    public static int toInt(Object value) {
        if (value instanceof Number) {
            // intValue truncates, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? 0 : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
