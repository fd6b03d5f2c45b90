/*
 * Result of one asynchronous one-tap login call, delivered on the main thread.
 */
package com.mitevel;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public abstract void onFailure(MitevelException exception);
}
