/*
 * Edits query strings in URL text: replaceParam sets one parameter and replaceParams applies a
 * whole map. Both detach any fragment first and reattach it after. Values are inserted as given,
 * with no encoding.
 */
package com.cyvenor.task.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

class UrlUtil {
    public UrlUtil() {
    }

    /**
     * Takes the key with its '=' already attached, as replaceParam passes it, so key and value are
     * joined directly after the '?'.
     */
    @NonNull
    public static String buildUrl(String base, String key, String value) {
        StringBuilder sb = new StringBuilder().append(base).append('?').append(key).append(value);
        return sb.toString();
    }

    public static String appendParam(@NonNull String base, String key, String value) {
        StringBuilder sb = new StringBuilder(base);
        // Skips the separator when base already ends in '&' or '?', so "a?" with "k=" and "1"
        // gives "a?k=1", not "a?&k=1".
        if (!base.endsWith("&") && !base.endsWith("?")) {
            sb.append('&');
        }
        sb.append(key).append(value);
        return sb.toString();
    }

    // Sets the query parameter to the given value, adding it if absent; keeps any fragment.
    public static String replaceParam(String base, String key, String value) {
        if (TextUtils.isEmpty(base)) {
            return base;
        }
        String[] fragmentOut = new String[1];
        base = splitFragment(base, fragmentOut);
        String query = key + "=";

        int queryPos = base.indexOf('?');
        if (queryPos < 0) {
            return buildUrl(base, query, value) + fragmentOut[0];
        }

        // Matches "&key=" or "?key=" so a key that only ends another name is not hit; e.g.
        // "a?x=1&k=2#f" with k and 9 finds "&k=" at 5, replaces from 8 to the end and gives
        // "a?x=1&k=9#f".
        int startPos = base.indexOf("&" + query, queryPos);
        if (startPos == -1) {
            startPos = base.indexOf("?" + query, queryPos);
        }

        if (startPos != -1) {
            return replaceValueAt(base, value, startPos + 1 + query.length()) + fragmentOut[0];
        } else {
            return appendParam(base, query, value) + fragmentOut[0];
        }
    }

    public static String replaceParams(String base, @Nullable Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return base;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            base = replaceParam(base, entry.getKey(), entry.getValue());
        }
        return base;
    }

    @NonNull
    public static String splitFragment(@NonNull String url, @Nullable String[] fragmentOut) {
        // fragmentOut always gets the fragment with its '#', or an empty string, so callers can
        // append it unconditionally.
        int fragMent = url.indexOf('#');
        if (fragMent < 0) {
            if (fragmentOut != null) {
                fragmentOut[0] = "";
            }
            return url;
        }
        if (fragmentOut != null) {
            fragmentOut[0] = url.substring(fragMent);
        }
        return url.substring(0, fragMent);
    }

    public static String replaceValueAt(@NonNull String url, String value, int start) {
        // The value runs up to the next '&' or the end of the string, which is correct only
        // because the fragment was removed first.
        int end = url.indexOf('&', start);
        if (end == -1) {
            end = url.length();
        }
        StringBuilder sb = new StringBuilder(url);
        sb.replace(start, end, value);
        return sb.toString();
    }
}
