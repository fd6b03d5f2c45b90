/*
 * Lifecycle of an ad view: prepared before it is shown, disposed when it is released.
 */
package com.teltenix.ads.api.render;

public interface AdLifecycle {
    void prepare();

    void dispose();
}
