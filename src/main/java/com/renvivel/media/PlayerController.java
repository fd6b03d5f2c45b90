/*
 * A control view laid over an ad's player, told when playback starts, pauses and resumes.
 */
package com.renvivel.media;

import android.view.View;

public interface PlayerController {
    View getControlView();

    void onStart();

    void onPause();

    void onResume();

    void unmute();
}
