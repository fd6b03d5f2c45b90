/*
 * Hex MD5 of report values (session ids).
 */
package com.rallerel.media.report.util;

public class HashUtil {
    public static String hash(String text) {
        return ReportHashUtil.hash(text);
    }
}
