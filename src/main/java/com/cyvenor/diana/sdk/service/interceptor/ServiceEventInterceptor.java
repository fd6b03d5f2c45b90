/*
 * Callback contract letting a handler claim a service event, returning true when it consumed it.
 */
package com.cyvenor.diana.sdk.service.interceptor;

public interface ServiceEventInterceptor {
    boolean onInterceptServiceEvent(String action, String data, int count);
}
