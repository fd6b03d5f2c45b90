package com.cyvenor.groot.arch

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.cyvenor.groot.arch.base.DrawableHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Rules of the arch utilities the shell's screens rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ArchUtilsTest {

    @Test
    fun throttledClickDropsATapInsideItsWindow() {
        // the pay-now, share and send buttons use it against double taps
        var taps = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.setThrottledClickListener(200) { taps++ }
        view.performClick()
        view.performClick()
        assertEquals(1, taps)
        Thread.sleep(250) // the window is wall-clock time
        view.performClick()
        assertEquals(2, taps)
    }

    @Test
    fun stateDrawableShowsThePressedColourBeforeTheSelectedOne() {
        // the emoji picker's tabs and cells: normal, pressed and selected fills
        val d = DrawableHelper.createStateDrawable(
            RuntimeEnvironment.getApplication(), cornerRadius = 10, normalSolidColor = Color.BLACK,
            pressSolidColor = Color.RED, selectedColor = Color.BLUE
        )
        fun colorIn(vararg state: Int): Int? {
            d.state = state
            return (d.current as GradientDrawable).color?.defaultColor
        }
        assertEquals(Color.BLACK, colorIn())
        assertEquals(Color.BLUE, colorIn(android.R.attr.state_selected))
        assertEquals(Color.RED, colorIn(android.R.attr.state_pressed, android.R.attr.state_selected))
    }
}
