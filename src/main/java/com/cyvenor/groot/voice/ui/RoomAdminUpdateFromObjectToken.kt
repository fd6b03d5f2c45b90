/*
 * Gson type token for parsing a RoomAdminUpdate message payload
 * that arrives as an object and is written out with Gson first (parseCmdData's other branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomAdminUpdate

class RoomAdminUpdateFromObjectToken: TypeToken<RoomAdminUpdate>()
