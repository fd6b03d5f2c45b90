/*
 * A login fragment with a user-agreement check box: LoginActivity asks it whether the agreement
 * is checked and checks it for the user after the agreement prompt.
 */
package com.cyvenor.groot.ui

interface IProtocolCheck {
    /**
     * Checks the agreement; continueDo repeats the login step that the prompt interrupted.
     */
    fun agreeProtocol(continueDo: Boolean)

    fun checkProtocol(): Boolean
}
