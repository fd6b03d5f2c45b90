/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.cyvenor.groot.base

object DebugFileInfo
