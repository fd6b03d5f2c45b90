/*
 * Contract for bridge errors: a code, a readable name and a data payload.
 */
package com.cyvenor.diana.sdk.api.error;

public interface IApiError {
    int errorCode();
    String errorName();
    default Object data() {
        return null;
    }
}
