/*
 * Second Gson TypeToken that captures the generic type String for parsing.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.google.gson.reflect.TypeToken

/**
 * Holds the generic type String for Gson to read back.
 */
private class OnRecvGetDataToken4 : TypeToken<String>()
