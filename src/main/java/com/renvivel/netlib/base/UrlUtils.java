/*
 * Adds or replaces query parameters in a URL string and keeps any #fragment at the end. addParam
 * cuts off the fragment, then starts a query, overwrites the value of an existing name, or appends
 * a new pair, and finally puts the fragment back. addParams applies it once per map entry, in the
 * map's iteration order.
 */
package com.renvivel.netlib.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

class UrlUtils {
    public static String addParams(String targetUrl, @Nullable Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();

                targetUrl = addParam(targetUrl, e.getKey(), e.getValue());
            }
        }

        return targetUrl;
    }

    @NonNull
    private static String concatQuery(String url, String name, String value) {
        // Used only when the URL has no '?'; name already ends with '=' at this point.
        return url + "?" + name + value;
    }

    private static String appendToQuery(@NonNull String url, String name, String value) {
        StringBuilder stringBuilder = new StringBuilder(url);
        // Skips the separator when the URL already ends in '&' or '?', so none is doubled.
        if (!url.endsWith("&") && !url.endsWith("?")) {
            stringBuilder.append('&');
        }

        stringBuilder.append(name).append(value);
        return stringBuilder.toString();
    }

    public static String addParam(String url, String name, String value) {
        // A null or empty URL is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String[] fragments = new String[1];
        String trimmedUrl = splitFragment(url, fragments);

        name += "=";
        int queryIndex = trimmedUrl.indexOf('?');
        if (queryIndex < 0) {
            return concatQuery(trimmedUrl, name, value) + fragments[0];
        }

        // Searches from the '?' for "&name=" first and then "?name="; matching the separator and
        // the '=' keeps "id=" from matching inside "uid=".
        int i = trimmedUrl.indexOf("&" + name, queryIndex); // from query index
        if (i == -1) {
            i = trimmedUrl.indexOf("?" + name, queryIndex);
        }

        if (i != -1) {
            // i points at the separator, so the value starts at i + 1 + name.length(). In
            // "a?x=1&y=2", setting y to 5 gives i=5 and from=8, so the result is "a?x=1&y=5".
            return replaceValueAt(trimmedUrl, value, i + 1 + name.length()) + fragments[0];
        }

        return appendToQuery(trimmedUrl, name, value) + fragments[0];
    }

    private static String replaceValueAt(@NonNull String url, String value, int from) {
        // The old value ends at the next '&' or at the end of the string.
        int nextQuery = url.indexOf('&', from);
        if (nextQuery == -1) {
            nextQuery = url.length();
        }

        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.replace(from, nextQuery, value);
        return stringBuilder.toString();
    }

    @NonNull
    private static String splitFragment(@NonNull String url, @Nullable String[] fragment) {
        // fragment[0] receives the fragment including its '#', or "" when there is none, so
        // callers can always append it.
        int fragIndex = url.indexOf('#');
        if (fragIndex < 0) {
            if (fragment != null) {
                fragment[0] = "";
            }
            return url;
        }

        if (fragment != null) {
            fragment[0] = url.substring(fragIndex);
        }

        return url.substring(0, fragIndex);
    }
}
