/*
 * Gson type token for parsing a map of string keys to Long values.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken

class SystemMsgType20: TypeToken<Map<String, Long>>()
