/*
 * Keeps JsonObject as a generic type argument that Gson can read at runtime.
 */
package com.cyvenor.groot.im.ui

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class PreviewContentToken : TypeToken<JsonObject>()
