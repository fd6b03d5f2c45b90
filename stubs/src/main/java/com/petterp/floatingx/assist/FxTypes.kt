/* Stand-in for FloatingX's option types (com.petterp.floatingx, Petterpx/FloatingX, not on Maven Central). */
package com.petterp.floatingx.assist

enum class FxGravity(val gravity: Int) {
    DEFAULT(android.view.Gravity.TOP or android.view.Gravity.START),
    LEFT_OR_TOP(android.view.Gravity.TOP or android.view.Gravity.START),
    LEFT_OR_BOTTOM(android.view.Gravity.BOTTOM or android.view.Gravity.START),
    RIGHT_OR_TOP(android.view.Gravity.TOP or android.view.Gravity.END),
    RIGHT_OR_BOTTOM(android.view.Gravity.BOTTOM or android.view.Gravity.END),
}

/** Normal: drag and click; ClickOnly: click, no drag; DisplayOnly: neither. */
enum class FxDisplayMode { Normal, ClickOnly, DisplayOnly }

enum class FxScopeType { APP, ACTIVITY }
