/*
 * Time unit conversions of the player timings.
 */
package com.rallerel.media.utils;

public class TimeUtil {
    public static long us2ms(long us) {
        return us / 1000;
    }
}
