/*
 * Gson type token for parsing a map of string keys to Long values
 * that arrives as an object and is written out with Gson first (parseCmdData's other branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken

class PlayerShineMapFromObjectToken: TypeToken<Map<String, Long>>()
