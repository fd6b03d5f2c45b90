/*
 * Callbacks through which the controller tells its owner about ad end, errors, pause/resume
 * requests and generic events.
 */
package com.cyvenor.adv.base;

public interface AdEventListener {

    void onStart();
    void onResume();
    void onPause();
    void onEnd();

    void onError(String slot, int error, String message);
    void onEvent(int event, Object data);
}
