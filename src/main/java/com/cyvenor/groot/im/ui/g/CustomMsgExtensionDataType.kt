/*
 * Gson type token giving fromJson the full ExtCustomTypeStp type.
 */
package com.cyvenor.groot.im.ui.g

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.im.ext.ExtCustomTypeStp

class CustomMsgExtensionDataType : TypeToken<ExtCustomTypeStp>() {

}
