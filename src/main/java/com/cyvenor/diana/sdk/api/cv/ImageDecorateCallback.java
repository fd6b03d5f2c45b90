/*
 * Reports an image load outcome with the caller's data and the view's native id.
 */
package com.cyvenor.diana.sdk.api.cv;

interface ImageDecorateCallback {
    void onSuccess(String data, int imgDefaultWidth, int imgDefaultHeight, int nativeId);

    void onFail(String data, int nativeId);
}
