/*
 * Subclassing TypeToken keeps List<String> as a runtime Type despite generic erasure.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewLambda34Lambda33DataByAnyToken1 : TypeToken<List<String>>() {
}
