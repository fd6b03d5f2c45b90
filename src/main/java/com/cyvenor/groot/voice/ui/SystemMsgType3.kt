/*
 * Gson type token for parsing a RoomGameChanged message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomGameChanged

class SystemMsgType3: TypeToken<RoomGameChanged>()
