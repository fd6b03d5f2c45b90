/*
 * Gson type token for parsing a RoomNameUpdate message payload
 * that arrives as a JSON string (parseCmdData's String branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomNameUpdate

class RoomNameUpdateFromStringToken: TypeToken<RoomNameUpdate>()
