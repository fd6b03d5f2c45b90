/*
 * Gson TypeToken subclass that keeps String as a reified generic type.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.google.gson.reflect.TypeToken

/**
 * Holds the generic type String for Gson to read back.
 */
private class OnRecvGetDataToken3 : TypeToken<String>()
