/*
 * Unchecked exception that keeps its cause, but both printStackTrace overloads print only the
 * message line, never frames or the cause chain. The "" + concatenation prints a null message as
 * "null".
 */
package com.mitevel.impl;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class PlainTraceException extends RuntimeException {

    @Override
    public void printStackTrace(PrintStream printStream) {
        printStream.println("" + getMessage());
    }

    @Override
    public void printStackTrace(PrintWriter printWriter) {
        printWriter.println("" + getMessage());
    }

    public PlainTraceException(String message, Throwable cause) {
        super(message, cause);
    }
}
