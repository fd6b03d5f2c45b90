/*
 * Holds the draft state of a media input: text, selected paths and emojis, plus selection limits.
 * reset puts every field back to its start value, 9 for maxSelectNum and 1 for selectMode.
 */
package com.cyvenor.groot.third.diana

import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.database.Emoji

class MediaInputViewModel: BaseViewModel() {
    var text: String = ""
    val selectedPaths: MutableList<String> = mutableListOf()
    val emojiList: MutableList<Emoji> = mutableListOf()
    var maxSelectNum: Int = 9
    var selectMode = 1
    fun reset(){
        text = ""
        selectedPaths.clear()
        emojiList.clear()
        maxSelectNum = 9
        selectMode = 1
    }
}
