/*
 * Small string helpers: escaping text for JavaScript literals, formatting cent amounts, stripping
 * path prefixes and repeated suffixes, and URL decoding. A null input gives "" from escapeJs and
 * normalizePath, but passes through trimSuffix and urlDecode unchanged.
 */
package com.cyvenor.diana.sdk.utils;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * 字符串工具.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 转义后可放进 JS 单引号字符串.
     */
    public static String escapeJs(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a line in JavaScript source, so left raw they would break
                // the string literal.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 分 -> 元, 如 1990 -> "19.90".
     */
    public static String formatAmount(int cents) {
        // Locale.US keeps a dot as the decimal separator, e.g. 5 becomes "0.05" and -150 becomes
        // "-1.50".
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /**
     * 去掉开头的 "./" 或 "/": "/pages/a/index" -> "pages/a/index".
     */
    public static String normalizePath(String path) {
        // "./" is stripped before "/", so ".//a" becomes "a" while "/./a" only becomes "./a".
        if (path == null) return "";
        while (path.startsWith("./")) path = path.substring(2);
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    public static String trimSuffix(String s, String suffix) {
        // An empty suffix is skipped because endsWith("") is always true and the loop would never
        // end; repeated suffixes are all removed, e.g. ("a.js.js", ".js") gives "a".
        if (s != null && suffix != null && !suffix.isEmpty()) {
            while (s.endsWith(suffix)) s = s.substring(0, s.length() - suffix.length());
        }
        return s;
    }

    public static String trimEnd(String s, String suffix) {
        return trimSuffix(s, suffix);
    }

    public static String urlDecode(String s) {
        // Null and empty strings come back as they are; a malformed escape such as "%zz" makes
        // decode throw and the input is returned undecoded, and otherwise '+' turns into a space.
        if (TextUtils.isEmpty(s)) return s;
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
