/*
 * An empty class with no members or behavior.
 */
package com.cyvenor.groot.arch.database

class EmojiItemConvert
