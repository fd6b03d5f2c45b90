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

    /** The path of the URL without its query, lower-cased, for suffix checks. */
    private static String pathOf(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        return (q >= 0 ? url.substring(0, q) : url).toLowerCase();
    }

    public static boolean isSuffixUrl(String url, String suffix) {
        return pathOf(url).endsWith(suffix.toLowerCase());
    }

    public static boolean isM3u8(String url) {
        return isSuffixUrl(url, ".m3u8");
    }

    /** A media segment of a playlist (.ts, .m4s or .mp4 piece). */
    public static boolean isSegment(String url) {
        return isSuffixUrl(url, ".ts") || isSuffixUrl(url, ".m4s") || isSuffixUrl(url, ".mp4");
    }

    public static boolean isLocal(String url) {
        return url != null && (url.startsWith("/") || url.startsWith("file:"));
    }

    public static String getProtocol(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf("://");
        return i > 0 ? url.substring(0, i) : null;
    }

    public static String getHostName(String url) {
        try {
            return android.net.Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileName(String url) {
        String path = url == null ? "" : (url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getUrlParamsValue(String url, String name) {
        try {
            return android.net.Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String urlEncode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
