/*
 * Captures the List<String> element type for Gson, since erasure drops it otherwise.
 * Reads a message's "badges" extension that is an object, written out with Gson first,
 * in ChatroomMsgListView's onBind.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewBadgesFromObjectToken : TypeToken<List<String>>() {
}
