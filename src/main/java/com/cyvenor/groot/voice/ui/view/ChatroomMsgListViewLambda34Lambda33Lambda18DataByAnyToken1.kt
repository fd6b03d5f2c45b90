/*
 * Anonymous-subclass TypeToken trick preserving List<String> as a full parameterized Type.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken

class ChatroomMsgListViewLambda34Lambda33Lambda18DataByAnyToken1 : TypeToken<List<String>>() {
}
