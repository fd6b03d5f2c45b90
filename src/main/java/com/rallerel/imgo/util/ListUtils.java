/*
 * Holds no members; the constructor throws AssertionError, blocking instantiation.
 */
package com.rallerel.imgo.util;

@Deprecated public class ListUtils {
    public ListUtils() {
        throw new AssertionError();
    }
}
