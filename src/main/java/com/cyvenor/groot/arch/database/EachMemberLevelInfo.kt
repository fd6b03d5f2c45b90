package com.cyvenor.groot.arch.database

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用戶等級信息表
 */
@Keep
@Entity(tableName = "eachMemLevelInfo")
data class EachMemberLevelInfo(@PrimaryKey(autoGenerate = true) val localId: Int,
                               var type: String?,
                               var id: Int,
                               var star: Int,
                               var award: String?,
                               var extJson: String? = null) {
    /**
     * No-arg constructor fills empty strings, zeros and a null extJson, with localId 0 so Room
     * treats it as unset.
     */
    constructor() : this(0, "", 0, 0, "", null)
}
