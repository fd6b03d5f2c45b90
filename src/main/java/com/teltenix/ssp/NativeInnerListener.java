/*
 * Receives player-level events that NativeExpressAD forwards: progress, finish, button clicks and
 * video start.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

@Keep
public interface NativeInnerListener {

    void onUpdateAdTime(int time);

    void onADFinish();

    void onClickBackButton();

    void onClickFullScreenButton();

    void onVideoADStart();

    boolean isFullScreen();

}
