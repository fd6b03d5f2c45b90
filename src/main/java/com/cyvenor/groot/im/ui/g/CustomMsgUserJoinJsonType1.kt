/*
 * Gson type token that hands fromJson the JsonObject type.
 */
package com.cyvenor.groot.im.ui.g

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class CustomMsgUserJoinJsonType1 : TypeToken<JsonObject>() {

}
