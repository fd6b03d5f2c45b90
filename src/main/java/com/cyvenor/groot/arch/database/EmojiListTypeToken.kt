/*
 * Gson TypeToken subclass that captures ArrayList<Emoji>, so Gson can build a typed emoji list
 * from JSON.
 */
package com.cyvenor.groot.arch.database

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class EmojiListTypeToken : TypeToken<ArrayList<Emoji>>()
