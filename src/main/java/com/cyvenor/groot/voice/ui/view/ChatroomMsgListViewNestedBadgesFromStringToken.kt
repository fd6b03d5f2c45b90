/*
 * Anonymous-subclass TypeToken trick preserving List<String> as a full parameterized Type.
 * Reads a message's "badges" extension that is a JSON string,
 * in a lambda nested in ChatroomMsgListView's onBind.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewNestedBadgesFromStringToken : TypeToken<List<String>>() {
}
