/*
 * Supplies Gson the ResInfo Type through the TypeToken subclass pattern.
 */
package com.cyvenor.groot.voice.ui.view

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class ChatroomMsgListViewGiftResourceOnIoToken : TypeToken<ResInfo>() {
}
