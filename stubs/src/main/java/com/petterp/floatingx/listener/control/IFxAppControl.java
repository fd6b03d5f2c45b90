/* Stand-in for FloatingX's app-wide control (com.petterp.floatingx, not on Maven Central). */
package com.petterp.floatingx.listener.control;

import android.app.Activity;

public interface IFxAppControl extends IFxControl {
    /** The activity the app-wide floating view is shown on now. */
    Activity getTopActivity();
}
