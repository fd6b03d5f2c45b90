/*
 * Turns a list index into a key: invoke casts the number to Int, takes that item from items and
 * passes it to keySelector. Both fields must be assigned before the first call.
 */
package com.cyvenor.groot.voice.ui.dialog

class KeyAtSelector : (Any?) -> Any? {

    lateinit var keySelector: (Any?) -> Any
    lateinit var items: List<Any?>

    fun keyAt(index: Int): Any {
        return keySelector.invoke(items[index])
    }

    override fun invoke(p1: Any?): Any {
        return keyAt((p1 as Number).toInt())
    }
}
