/* Stand-in for FloatingX's activity-scope control (com.petterp.floatingx, not on Maven Central). */
package com.petterp.floatingx.listener.control;

public interface IFxScopeControl extends IFxControl {
}
