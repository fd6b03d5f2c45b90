/*
 * Static string checks; the constructor throws AssertionError, so creating an instance always
 * fails.
 */
package com.rallerel.imgo.util;

public class StringUtils {
    public StringUtils() {
        throw new AssertionError();
    }

    public static boolean isEmpty(CharSequence str) {
        // Whitespace still counts, so " " is not empty.
        return str == null || str.length() == 0;
    }
}
