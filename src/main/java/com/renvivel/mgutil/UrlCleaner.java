/*
 * Turns an encoded tracking URL of a boot ad back into the plain URL.
 */
package com.renvivel.mgutil;

public class UrlCleaner {

    public static String decode(String url) {
        return UrlCodec.decode(url, "url");
    }
}
