/*
 * Receives one outcome: a result object, an API error, or cancellation.
 */
package com.cyvenor.diana.sdk.interfaces;

import com.cyvenor.diana.sdk.api.error.IApiError;

public interface ICallback {
    void onSuccess(Object obj);

    void onApiError(IApiError error);

    void onCancel();
}
