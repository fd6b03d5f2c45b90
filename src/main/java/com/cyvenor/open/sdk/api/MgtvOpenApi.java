package com.cyvenor.open.sdk.api;

import android.app.Activity;

import com.cyvenor.open.sdk.data.MgtvAuthRequest;

public interface MgtvOpenApi {
    /**
     * Register app
     *
     * @param appId id of the application.
     */
    void registerApp(String appId);

    void setDebugMode(boolean debug);

    void authorize(Activity activity, MgtvAuthRequest request, MgtvAuthListener listener);

}
