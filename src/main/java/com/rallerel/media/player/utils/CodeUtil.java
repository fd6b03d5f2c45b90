/*
 * Classifies the error codes the engine reports.
 */
package com.rallerel.media.player.utils;

public class CodeUtil {
    /** An HTTP 4xx answer: the engine reports it as extra 400..499 or as 300400..300499. */
    public static boolean isHttp4XX(int what, int extra) {
        return (extra >= 400 && extra <= 499) || (extra >= 300400 && extra <= 300499);
    }
}
