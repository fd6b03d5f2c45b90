/*
 * Runnable that calls hideLoading on its fragment field, which must be set before it runs.
 */
package com.cyvenor.groot.voice.base;

class HideLoadingRunnable implements Runnable {
    public BaseViewBindingFragment fragment;

    @Override
    public void run() {
        fragment.hideLoading();
    }
}
