/*
 * TypeToken subclass giving Gson the ResInfo Type for parsing stored JSON.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class ChatroomMsgListViewGiftResourceToken : TypeToken<ResInfo>() {
}
