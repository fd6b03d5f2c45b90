/*
 * Checked exception that carries only a message string.
 */
package com.cyvenor.diana.sdk;

public class DianaException extends Exception {

    public DianaException(String s) {
        super(s);
    }
}
