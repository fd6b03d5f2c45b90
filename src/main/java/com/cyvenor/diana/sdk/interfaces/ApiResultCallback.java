/*
 * Reports an API call's outcome through three callbacks, success, cancel or failure, each given a
 * result Bundle.
 */
package com.cyvenor.diana.sdk.interfaces;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.cyvenor.diana.remote.open.IDianaOpenService;

@Keep
public interface ApiResultCallback extends IDianaOpenService {
    void onSuccess(Bundle result);
    void onCancel(Bundle result);
    void onFailed(Bundle result);
}
