/*
 * Base for handlers registered in ApisPage, restating LocalApi's two invoke methods as abstract
 * without the checked JSONException, so page handlers cannot declare it.
 */
package com.cyvenor.diana.sdk.api;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;

/**
 * page level apis
 */
public abstract class BasePageApi extends LocalApi {
    @Override
    public abstract void invoke(IBridge bridge, String event, String params, @NonNull ICallback callback);

    @Override
    public abstract JsBridgeInvokeResponse invokeSync(IBridge bridge, String event, String params);
}
