/*
 * Gson type token for parsing a RoomBackgroundUpdate message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomBackgroundUpdate

class SystemMsgType8: TypeToken<RoomBackgroundUpdate>()
