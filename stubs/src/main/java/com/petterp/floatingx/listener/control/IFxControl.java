/* Stand-in for FloatingX's control (com.petterp.floatingx, Petterpx/FloatingX, not on Maven Central). */
package com.petterp.floatingx.listener.control;

import android.view.View;

public interface IFxControl {
    void show();

    void hide();

    void cancel();

    boolean isShow();

    View getView();

    /** Moves the floating view to x/y inside its container. */
    void move(float x, float y);
}
