/*
 * Holder of the strings that the SDK keeps encoded in its source. They are not decoded here: the
 * value is returned as written, so whatever depends on the hidden value fails in its own way.
 */
package com.renvivel.mgutil;

public class StringDecoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
