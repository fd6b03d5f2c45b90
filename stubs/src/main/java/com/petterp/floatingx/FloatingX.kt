/* Stand-in for FloatingX's entry (com.petterp.floatingx, not on Maven Central): installs an app-wide
 * floating view and keeps its control by tag. */
package com.petterp.floatingx

import com.petterp.floatingx.assist.helper.FloatingXControls
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.petterp.floatingx.listener.control.IFxAppControl

object FloatingX {
    @JvmStatic
    fun install(helper: FxAppHelper): IFxAppControl {
        FloatingXControls.controls.remove(helper.tag)?.cancel()
        return helper.toControl().also { FloatingXControls.controls[helper.tag] = it }
    }

    @JvmStatic
    fun control(tag: String): IFxAppControl? = FloatingXControls.controls[tag]
}
