/*
 * Gson type token that carries the ResInfo type for fromJson.
 */
package com.cyvenor.groot.im.ui.g

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class SendGiftResInfoToken1 : TypeToken<ResInfo>() {

}
