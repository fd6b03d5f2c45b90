/*
 * Handles one proxy request for DianaProxyActivity and answers through its Callback.
 */
package com.cyvenor.diana.remote.open;

import android.os.Bundle;

public interface IProxyRequestHandler {

    void handleRequest(DianaProxyActivity activity, Bundle data, DianaProxyActivity.Callback callback);
}
