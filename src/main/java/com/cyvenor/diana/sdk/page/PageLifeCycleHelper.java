/*
 * Static attach and detach hooks taking a DianaLifeCycleListener and the Page concerned.
 */
package com.cyvenor.diana.sdk.page;

public final class PageLifeCycleHelper {

    public static void dispatchAttached(DianaLifeCycleListener dianaLifeCycleListener, Page page) {
    }

    public static void dispatchDetached(DianaLifeCycleListener dianaLifeCycleListener, Page page) {
    }
}
