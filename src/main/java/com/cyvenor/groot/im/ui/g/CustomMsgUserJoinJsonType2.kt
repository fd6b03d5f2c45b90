/*
 * Gson type token supplying the JsonObject type to fromJson.
 */
package com.cyvenor.groot.im.ui.g

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class CustomMsgUserJoinJsonType2 : TypeToken<JsonObject>() {

}
