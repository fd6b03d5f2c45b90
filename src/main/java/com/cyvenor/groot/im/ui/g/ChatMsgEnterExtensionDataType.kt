/*
 * Gson type token carrying the ExtCustomTypeStp type for fromJson calls.
 */
package com.cyvenor.groot.im.ui.g

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.im.ext.ExtCustomTypeStp

class ChatMsgEnterExtensionDataType : TypeToken<ExtCustomTypeStp>() {

}
