/*
 * Gives Gson the parameterized List<String> Type, which a plain class reference cannot express.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewLambda34Lambda33Lambda18DataByAnyToken2 : TypeToken<List<String>>() {
}
