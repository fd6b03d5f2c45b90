/*
 * Gson type token for parsing a map of string keys to Long values
 * that arrives as a JSON string (parseCmdData's String branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken

class PlayerShineMapFromStringToken: TypeToken<Map<String, Long>>()
