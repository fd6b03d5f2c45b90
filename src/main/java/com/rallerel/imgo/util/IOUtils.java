/*
 * Holds no members; the constructor throws AssertionError, so instantiation always fails.
 */
package com.rallerel.imgo.util;

public class IOUtils {

    public IOUtils() {
        throw new AssertionError();
    }
}
