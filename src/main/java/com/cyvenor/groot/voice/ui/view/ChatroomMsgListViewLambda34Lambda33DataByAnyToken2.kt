/*
 * Captures the List<String> element type for Gson, since erasure drops it otherwise.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewLambda34Lambda33DataByAnyToken2 : TypeToken<List<String>>() {
}
