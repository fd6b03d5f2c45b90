/*
 * Room entity mapping each group_member_user row to a user, with playerId as the unique primary
 * key.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "group_member_user")
data class GroupMemberUser(
    val avatar: String?,
    val nickName: String,
    @PrimaryKey val playerId: String
)
