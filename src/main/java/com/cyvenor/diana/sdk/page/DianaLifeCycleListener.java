/*
 * Lifecycle callbacks for pages, plus a query for whether back was handled.
 */
package com.cyvenor.diana.sdk.page;

public interface DianaLifeCycleListener {
    void onPageAttached(Page page);

    void onStart();

    void onResume();

    void onStop();

    void onPageDetached(Page page);

    void onDestroy();
    boolean isBackHandled();
}
