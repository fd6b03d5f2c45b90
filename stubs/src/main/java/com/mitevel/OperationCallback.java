/*
 * Stand-in for the one-tap carrier login SDK's result callback.
 */
package com.mitevel;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(MitevelException e);
}
