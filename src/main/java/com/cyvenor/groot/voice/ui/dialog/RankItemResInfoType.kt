/*
 * Gson type token that supplies the runtime Type for parsing ResInfo JSON.
 */
package com.cyvenor.groot.voice.ui.dialog

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class RankItemResInfoType : TypeToken<ResInfo>()
