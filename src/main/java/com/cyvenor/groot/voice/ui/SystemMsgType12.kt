/*
 * Gson type token for parsing a RoomAlarmMsg message payload.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.voice.imkit.manager.RoomAlarmMsg

class SystemMsgType12: TypeToken<RoomAlarmMsg>()
