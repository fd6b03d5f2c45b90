/*
 * Second Gson TypeToken that captures the generic type JsonObject for deserialization.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Holds the generic type JsonObject for Gson to read back.
 */
private class OnRecvGetDataToken2 : TypeToken<JsonObject>()
