/*
 * Gives Gson the ResInfo type used when parsing stored gift resources.
 */
package com.cyvenor.groot.im.ui.flash.vm

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class GiftResourceTypeToken : TypeToken<ResInfo>()
