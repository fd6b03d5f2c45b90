/*
 * Holds no members; its constructor throws AssertionError, blocking any instantiation.
 */
package com.rallerel.imgo.util;

@Deprecated public class ArrayUtils {
    public ArrayUtils() {
        throw new AssertionError();
    }
}
