/* Stand-in for FloatingX's drag listener (com.petterp.floatingx, not on Maven Central): told when a
 * drag starts, moves (raw screen x/y) and ends. */
package com.petterp.floatingx.util

import android.view.MotionEvent

open class FxScrollImpl {
    open fun down() {}
    open fun dragIng(event: MotionEvent, x: Float, y: Float) {}
    open fun onUp() {}
}
