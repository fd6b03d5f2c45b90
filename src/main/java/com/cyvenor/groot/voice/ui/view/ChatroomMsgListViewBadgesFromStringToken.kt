/*
 * Subclassing TypeToken keeps List<String> as a runtime Type despite generic erasure.
 * Reads a message's "badges" extension that is a JSON string,
 * in ChatroomMsgListView's onBind.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewBadgesFromStringToken : TypeToken<List<String>>() {
}
