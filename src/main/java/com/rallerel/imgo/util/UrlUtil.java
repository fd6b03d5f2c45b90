/*
 * URL helpers for the player's report requests.
 */
package com.rallerel.imgo.util;

public class UrlUtil {
    /**
     * True when the URL already carries a query, so more parameters are joined with '&'.
     */
    public static boolean existParams(String url) {
        return url != null && url.indexOf('?') >= 0;
    }
}
