/*
 * Hook for DianaEventInterceptorMgr. Returning true stops the event from reaching the mini app;
 * uuid receives the appId.
 */
package com.cyvenor.diana;

public interface IDianaEventInterceptor {
    boolean intercept(String uuid, String event, String payload);
}
