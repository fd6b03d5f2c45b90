/*
 * Gson TypeToken subclass that keeps ExtCustomTypeStp as a reified generic type.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.im.ext.ExtCustomTypeStp

/**
 * Holds the generic type ExtCustomTypeStp for Gson to read back.
 */
private class OnRecvExtensionDataToken1 : TypeToken<ExtCustomTypeStp>()
