/*
 * Gson TypeToken subclass that keeps JsonObject as a reified generic type.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Holds the generic type JsonObject for Gson to read back.
 */
private class OnRecvGetDataToken1 : TypeToken<JsonObject>()
