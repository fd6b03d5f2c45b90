/*
 * Bridge to a JavaScript component: named calls go out through async invoke or blocking
 * invokeSync, while callbacks and published events come back by namespace.
 */
package com.cyvenor.diana.sdk.interfaces;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.main.DianaFacade;

public interface IBridge {
    void callback(String namespace, String data);

    void publish(String type, String data, String namespace);

    void invoke(String apiName, String options, String extra);

    String getComponentName();

    JsBridgeInvokeResponse invokeSync(String apiName, String options);

    DianaFacade getDianaFacade();
}
