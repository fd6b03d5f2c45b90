/*
 * Rewrites page URLs for the SDK: one method adds a .html suffix before the query, one splits a
 * URL into path and query, and one cuts a URL back to its bare path. All three split on "?" with
 * the same rule: only the text before the first "?" and the text between the first and second "?"
 * are used. Empty input is returned unchanged by the two rewriting methods.
 */
package com.cyvenor.diana.sdk.utils;

import android.text.TextUtils;
import android.util.Pair;

/**
 * 这个类管理 SDK 用到的 URL 的解析相关函数
 */
public class URLCodec {

    /**
     * 给不带 .html 的 url 在路径后补上 .html 后缀，保留 ? 后的参数
     */
    public static String appendHtmlSuffix(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            if (!pageUrl.contains(".html")) {
                if (!pageUrl.contains("?")) {
                    pageUrl = pageUrl.concat(".html");
                } else {
                    // For example "a/b?x=1" becomes "a/b.html?x=1", and "a/b?" splits to ["a/b"]
                    // and becomes "a/b.html".
                    String[] url_data = pageUrl.split("\\?");
                    if (url_data.length != 0) {
                        if (url_data.length == 1) {
                            pageUrl = url_data[0].concat(".html");
                        } else {
                            String protocol = url_data[0];
                            String param = url_data[1];
                            // 合并 url 返回，参数为空时不带 ?
                            StringBuilder builder = new StringBuilder();
                            if (!TextUtils.isEmpty(param)) {
                                pageUrl = builder.append(protocol).append(".html")
                                        .append("?").append(param).toString();
                            } else {
                                pageUrl = builder.append(protocol).append(".html").toString();
                            }
                        }
                    }
                }
            }
        }
        return pageUrl;
    }

    /**
     * 把 url 拆成路径和 ? 后的参数，没有参数时参数为空串
     */
    public static Pair<String, String> splitQueryPair(final String pageUrl) {
        // pageUrl must not be null, since contains is called on it directly.
        if (pageUrl.contains("?")) {
            String[] url_data = pageUrl.split("\\?");
            // A bare "?" splits to an empty array, so the input comes back whole as the path.
            if (url_data.length == 0) {
                return new Pair<>(pageUrl, "");
            }
            // For "a/b?" the path is the text before the "?".
            if (url_data.length == 1) {
                return new Pair<>(url_data[0], "");
            }

            String path = url_data[0];
            String query = url_data[1];
            return new Pair<>(path, query);
        }
        return new Pair<>(pageUrl, "");
    }

    /**
     * 截掉url的.html及其后面的部分；没有.html时去掉 ? 后的参数
     * @param pageUrl
     * @return
     */
    public static String stripHtmlSuffix(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            if (pageUrl.contains(".html")) {
                // Everything from the first ".html" on is dropped, so "a/b.html?x=1" becomes
                // "a/b".
                pageUrl = pageUrl.substring(0, pageUrl.indexOf(".html"));
            } else {
                if (pageUrl.contains("?")) {
                    // For "a/b?x" the result is "a/b", and for "?x" it is the empty string.
                    String[] data = pageUrl.split("\\?");
                    if (data.length != 0) {
                        if (data.length == 1) {
                            pageUrl = data[0];
                        } else {
                            pageUrl = data[0];
                        }
                    }
                }
            }
        }
        return pageUrl;
    }
}
