/*
 * Number parsing of the ad SDK with a caller's fallback value.
 */
package com.renvivel.mgutil;

public class NumberUtil {
    /**
     * The int value of the text, or def when it is null or not a number.
     */
    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
