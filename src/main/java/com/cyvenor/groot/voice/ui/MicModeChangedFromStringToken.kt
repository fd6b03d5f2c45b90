/*
 * Gson type token for parsing a MicModeChanged message payload
 * that arrives as a JSON string (parseCmdData's String branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.MicModeChanged

class MicModeChangedFromStringToken: TypeToken<MicModeChanged>()
