/*
 * Returns a new MgtvOpenApiImpl as the MgtvOpenApi on each call.
 */
package com.cyvenor.open.sdk;

import com.cyvenor.open.sdk.api.MgtvOpenApi;
import com.cyvenor.open.sdk.impl.MgtvOpenApiImpl;

public class MgtvOpenApiFactory {

    public static MgtvOpenApi create(){
        return new MgtvOpenApiImpl();
    }
}
