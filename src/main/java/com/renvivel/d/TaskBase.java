/*
 * A callback task of the ad SDK's network layer: parseResult runs on the worker thread with the
 * raw outcome, dispatchResult then runs on the main thread with the same object.
 */
package com.renvivel.d;

public abstract class TaskBase extends TaskRoot {
    public abstract void parseResult(Object o);

    public abstract void dispatchResult(Object o);
}
