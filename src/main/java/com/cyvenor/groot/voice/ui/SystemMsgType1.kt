/*
 * Gson type token for parsing a RoomModeUpdate message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomModeUpdate

class SystemMsgType1: TypeToken<RoomModeUpdate>()
