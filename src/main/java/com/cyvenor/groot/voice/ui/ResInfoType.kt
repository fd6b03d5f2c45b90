/*
 * Gson type token that getSyncGiftResourceByPid uses to parse ResInfo JSON.
 */
package com.cyvenor.groot.voice.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class ResInfoType : TypeToken<ResInfo>()
