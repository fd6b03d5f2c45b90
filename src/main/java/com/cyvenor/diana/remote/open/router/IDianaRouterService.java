/*
 * Declares a routing service that takes a request Bundle and reports the outcome asynchronously
 * through a callback that receives a result Bundle.
 */
package com.cyvenor.diana.remote.open.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.cyvenor.diana.remote.open.IDianaOpenService;

@Keep
public interface IDianaRouterService extends IDianaOpenService {

    void route(Context context, Bundle bundle, IRouteCallback callback);

    @Keep
    interface IRouteCallback {
        void onSuccess(Bundle bundle);

        void onFail(Bundle bundle);
    }
}
