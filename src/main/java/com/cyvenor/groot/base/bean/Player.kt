/*
 * Describes one user, and Java serialization can write whole instances. Only peerage, playerId and
 * sex must be present, and every other field may be null.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Player(
    val afm: String?,

    val avatar: String?,

    val nickname: String?,

    //#注册用户业务id   openid
    val openid: String?,

    //#守护爵位：0：无爵位，1：骑士，2：勋爵，3：公爵，4：国王
    val peerage: String,

    ///用户id
    val playerId: String,

    //0无性别、1男、2女
    val sex: Int,
    val shipTitle: String?,

    val tags: List<String>?,

    val birth:String?,

    val intentions: List<String>?
) : Serializable
