/*
 * Declares an empty singleton object with no members or state.
 */
package com.cyvenor.groot.voice.net

object ServerConfig
