/*
 * Process-wide store of one cookie string per host, shared through getInstance. Only hosts listed
 * in cookieHosts are read or written. storeCookies keeps just the name=value part of the first
 * Set-Cookie header, and getCookie returns it or null.
 */
package com.renvivel.netlib.base;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;

public class CookieStore {
    private ConcurrentHashMap<String, String> cookies;
    private HashSet<String> cookieHosts;

    private static CookieStore instance = new CookieStore();

    public CookieStore() {
        cookies = new ConcurrentHashMap<>();
        cookieHosts = new HashSet<>();
    }

    public static CookieStore getInstance() {
        return instance;
    }

    public void storeCookies(String host, Headers headers) {
        if (!cookieHosts.contains(host) || headers == null) { return; }

        List<String> cookieList = headers.values("set-cookie");
        if (cookieList == null || cookieList.size() == 0) { return; }

        // For "sid=abc; Path=/" this keeps "sid=abc"; any further Set-Cookie headers are ignored,
        // and an empty first part stores nothing.
        String cookieString = cookieList.get(0).split(";")[0];
        if (cookieString.length() == 0) {
            return;
        }
        cookies.put(host, cookieString);
    }

    public String getCookie(String host) {
        if (cookieHosts.contains(host)) {
            return cookies.get(host);
        }
        return null;
    }
}
