/*
 * Gson type token for parsing a RoomNameUpdate message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomNameUpdate

class SystemMsgType6: TypeToken<RoomNameUpdate>()
