/*
 * Gson type token that supplies the ResInfo type to fromJson.
 */
package com.cyvenor.groot.im.ui.g

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class SendGiftResInfoToken2 : TypeToken<ResInfo>() {

}
