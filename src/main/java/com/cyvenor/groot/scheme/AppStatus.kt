/*
 * Process-wide flag that SchemeChecker reads before running a push.
 */
package com.cyvenor.groot.scheme

object AppStatus {

    var appAlive = false

}
