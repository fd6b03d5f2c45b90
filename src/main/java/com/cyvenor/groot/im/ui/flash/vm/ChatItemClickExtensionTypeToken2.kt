package com.cyvenor.groot.im.ui.flash.vm

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.im.ext.ExtCustomTypeStp

/**
 * 用于Gson解析扩展数据的类型
 */
class ChatItemClickExtensionTypeToken2 : TypeToken<ExtCustomTypeStp>()
