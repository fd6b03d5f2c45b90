/*
 * Gson type token for parsing a RoomGameChanged message payload
 * that arrives as a JSON string (parseCmdData's String branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomGameChanged

class RoomGameChangedFromStringToken: TypeToken<RoomGameChanged>()
