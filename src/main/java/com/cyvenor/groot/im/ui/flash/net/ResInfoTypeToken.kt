package com.cyvenor.groot.im.ui.flash.net

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.ResInfo

class ResInfoTypeToken: TypeToken<ResInfo>()
