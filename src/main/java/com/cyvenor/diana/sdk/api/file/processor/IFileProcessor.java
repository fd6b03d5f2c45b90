/*
 * Contract for one file bridge action: processAsync reports through the callback, while
 * processSync returns the response directly.
 */
package com.cyvenor.diana.sdk.api.file.processor;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;

import org.json.JSONObject;

public interface IFileProcessor {

    void processAsync(DianaFacade facade, JSONObject json, ICallback callback);

    JsBridgeInvokeResponse processSync(DianaFacade facade, JSONObject json);
}
