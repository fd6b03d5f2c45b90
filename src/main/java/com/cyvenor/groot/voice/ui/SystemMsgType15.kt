/*
 * Gson type token for parsing a RoomAdminUpdate message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomAdminUpdate

class SystemMsgType15: TypeToken<RoomAdminUpdate>()
