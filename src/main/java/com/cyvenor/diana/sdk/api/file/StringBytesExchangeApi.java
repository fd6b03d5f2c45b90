/*
 * Maps encoding names to converters that turn a string into bytes: charset-based ones, base64
 * decoding and hex parsing; callers look up the lowercase name in apiMap.
 */
package com.cyvenor.diana.sdk.api.file;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * writeFile 的字符串编码: 把 js 传来的字符串按 encoding 转成字节.
 */
public interface StringBytesExchangeApi {

    ByteBuffer encode(String content) throws Exception;

    final class ExchangeTools {
        /**
         * encoding 名 (小写) -> 编码方式.
         */
        public static final Map<String, StringBytesExchangeApi> apiMap = new HashMap<>();

        static {
            // Several aliases share one charset: utf8 and utf-8, latin1 and binary, and ucs2 with
            // both utf16le spellings.
            apiMap.put("utf8", charset(StandardCharsets.UTF_8));
            apiMap.put("utf-8", charset(StandardCharsets.UTF_8));
            apiMap.put("ascii", charset(StandardCharsets.US_ASCII));
            apiMap.put("latin1", charset(StandardCharsets.ISO_8859_1));
            apiMap.put("binary", charset(StandardCharsets.ISO_8859_1));
            // ucs2 is UTF-16LE, so "A" becomes the two bytes 0x41 0x00.
            apiMap.put("ucs2", charset(StandardCharsets.UTF_16LE));
            apiMap.put("utf16le", charset(StandardCharsets.UTF_16LE));
            apiMap.put("utf-16le", charset(StandardCharsets.UTF_16LE));
            // Decoded with the Android Base64 DEFAULT flags.
            apiMap.put("base64", content -> ByteBuffer.wrap(Base64.decode(content, Base64.DEFAULT)));
            apiMap.put("hex", content -> {
                // Each byte takes two hex digits, and an odd trailing digit is dropped: "4a4"
                // gives len 1 and the single byte 0x4a.
                int len = content.length() / 2;
                byte[] out = new byte[len];
                for (int i = 0; i < len; i++) {
                    // "ff" parses to 255, which the byte cast turns into -1; a pair that is not
                    // hex throws NumberFormatException.
                    out[i] = (byte) Integer.parseInt(content.substring(2 * i, 2 * i + 2), 16);
                }
                return ByteBuffer.wrap(out);
            });
        }

        private ExchangeTools() {
        }

        private static StringBytesExchangeApi charset(Charset charset) {
            return content -> ByteBuffer.wrap(content.getBytes(charset));
        }
    }
}
