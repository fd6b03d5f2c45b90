/*
 * String checks of the player SDK: emptiness, trimming, and whether downloaded text is an HTML page.
 */
package com.rallerel.media.player.utils;

public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean isHtml(String s) {
        if (s == null) return false;
        String head = s.trim().toLowerCase();
        return head.startsWith("<!doctype html") || head.startsWith("<html") || head.contains("<body");
    }
}
