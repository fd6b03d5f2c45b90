/*
 * Callback for an authorization attempt: an auth code on success, an error code and message, or a
 * cancel.
 */
package com.cyvenor.open.sdk.api;

/**
 * 授权结果回调
 */
public interface MgtvAuthListener {

    void onSuccess(String authCode);

    void onError(int errorCode, String errorMessage);

    void onCancel();
}
