/*
 * A Gson type token that keeps StpFlashChatData as a full runtime type for deserialization.
 */
package com.cyvenor.groot.im.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.im.ext.StpFlashChatData

class StpFlashChatDataToken1 :
    TypeToken<StpFlashChatData>()
