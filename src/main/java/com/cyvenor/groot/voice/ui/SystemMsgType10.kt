/*
 * Gson type token for parsing a MicModeChanged message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.MicModeChanged

class SystemMsgType10: TypeToken<MicModeChanged>()
