/*
 * Lenient int parsing: missing or bad text gives the default.
 */
package com.renvivel.mgutil;

public class NumberParser {
    public static int parseInt(String text, int def) {
        if (text == null) return def;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
