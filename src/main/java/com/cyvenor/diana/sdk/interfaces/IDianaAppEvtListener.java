/*
 * Host-side listener for an app's ready, close and card events, each passing its extra data as a
 * Bundle.
 */
package com.cyvenor.diana.sdk.interfaces;

import android.os.Bundle;

import androidx.annotation.Keep;

import org.json.JSONException;

@Keep
public interface IDianaAppEvtListener {
    void onReady(Bundle ext) throws JSONException;

    /**
     * 组件关闭
     *
     * @param ext 可以扩展参数
     */
    boolean onClose(Bundle ext);

    void onCardDianaAppEvent(Bundle ext);
}
