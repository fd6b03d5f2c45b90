/*
 * Keeps ExtCustomTypeStp as a generic type argument that Gson can read at runtime.
 */
package com.cyvenor.groot.im.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.im.ext.ExtCustomTypeStp

class PreviewExtensionToken : TypeToken<ExtCustomTypeStp>()
