/*
 * Gson type token for parsing a RoomModeUpdate message payload
 * that arrives as a JSON string (parseCmdData's String branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomModeUpdate

class RoomModeUpdateFromStringToken: TypeToken<RoomModeUpdate>()
