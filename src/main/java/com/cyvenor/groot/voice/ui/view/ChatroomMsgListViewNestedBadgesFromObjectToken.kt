/*
 * Gives Gson the parameterized List<String> Type, which a plain class reference cannot express.
 * Reads a message's "badges" extension that is an object, written out with Gson first,
 * in a lambda nested in ChatroomMsgListView's onBind.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewNestedBadgesFromObjectToken : TypeToken<List<String>>() {
}
