/*
 * Number parsing of VAST attribute and text values: bad or missing text gives the default (0),
 * times are "hh:mm:ss" (or plain seconds) turned into seconds.
 */
package com.teltenix.model;

public class ParseUtil {
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int def) {
        if (text == null) return def;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String text) {
        return parseFloat(text, 0f);
    }

    public static float parseFloat(String text, float def) {
        if (text == null) return def;
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseTime(String text) {
        if (text == null) return 0;
        String[] parts = text.trim().split(":");
        int seconds = 0;
        for (String part : parts) {
            int dot = part.indexOf('.');
            seconds = seconds * 60 + parseInt(dot >= 0 ? part.substring(0, dot) : part);
        }
        return seconds;
    }
}
