/*
 * Gson type token for parsing a RoomGameChanged message payload
 * that arrives as an object and is written out with Gson first (parseCmdData's other branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomGameChanged

class RoomGameChangedFromObjectToken: TypeToken<RoomGameChanged>()
