/*
 * Gson type token for reading a stored Boolean value.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken

class ChatroomSpBooleanType: TypeToken<Boolean>()
