/*
 * Decodes a VAST text value by its enc attribute: "url" percent-decoding, "base64" Base64 text,
 * anything else (or none) leaves the trimmed value as is.
 */
package com.renvivel.mgutil;

import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UrlCodec {
    public static String decode(String value, String encoding) {
        if (value == null) return null;
        String text = value.trim();
        try {
            if ("url".equalsIgnoreCase(encoding)) {
                return URLDecoder.decode(text, "UTF-8");
            }
            if ("base64".equalsIgnoreCase(encoding)) {
                return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return text;
        }
        return text;
    }
}
