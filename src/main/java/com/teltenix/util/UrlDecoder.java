/*
 * Percent-decoding of the ad SDK's URLs, repeated for nested encodings: depth 0 decodes until the
 * text stops changing, a positive depth decodes at most that many times.
 */
package com.teltenix.util;

import android.net.Uri;

public class UrlDecoder {
    public static String decode(String url, int depth) {
        if (url == null) return null;
        String current = url;
        for (int i = 0; depth <= 0 || i < depth; i++) {
            String next = Uri.decode(current);
            if (next.equals(current)) break;
            current = next;
        }
        return current;
    }
}
