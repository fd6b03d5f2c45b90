/*
 * Gson type token for parsing a RoomRefuseMic message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomRefuseMic

class SystemMsgType14: TypeToken<RoomRefuseMic>()
