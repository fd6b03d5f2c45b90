/*
 * Host callback of the ad platform: whether ads are available to this user now.
 */
package com.teltenix.platform.core;

public interface SdkCallback {
    boolean isAvailable();
}
