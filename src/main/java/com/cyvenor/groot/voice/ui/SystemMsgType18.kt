/*
 * Gson type token for parsing a list of SimpleRankTop entries.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.SimpleRankTop

class SystemMsgType18: TypeToken<List<SimpleRankTop>>()
