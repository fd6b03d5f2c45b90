/*
 * Result of fetching an image file for the ad SDK.
 */
package com.renvivel.Imagework;

import java.io.File;

public interface ImageLoadCallback {
    void onSuccess(File file);

    void onFailed();
}
