/*
 * A task outcome: the typed result and the exception, if any, that ended it.
 */
package com.renvivel.d;

public class GenericTask<T> extends TaskRoot {
    private T result;
    private Throwable exception;

    public T getResult() {
        return result;
    }

    public GenericTask<T> setResult(T result) {
        this.result = result;
        return this;
    }

    public Throwable getException() {
        return exception;
    }

    public GenericTask<T> setException(Throwable exception) {
        this.exception = exception;
        return this;
    }
}
