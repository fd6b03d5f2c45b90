/*
 * Gson type token for parsing a RoomBackgroundUpdate message payload
 * that arrives as a JSON string (parseCmdData's String branch).
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomBackgroundUpdate

class RoomBackgroundUpdateFromStringToken: TypeToken<RoomBackgroundUpdate>()
