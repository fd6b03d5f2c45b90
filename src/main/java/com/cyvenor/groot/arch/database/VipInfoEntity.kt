/*
 * Room row holding one player's membership state for one membership category. The composite key of
 * playerId and vipCode allows at most one row per player and category, and Parcelable lets it be
 * passed between Android components.
 */
package com.cyvenor.groot.arch.database

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import kotlinx.parcelize.Parcelize

@Keep
@Entity(
    tableName = "vip_info",
    primaryKeys = ["playerId", "vipCode"]
)
@Parcelize
data class VipInfoEntity(
    /**
     * 玩家id
     */
    var playerId: String = "",
    /**
     * 会员大类
     */
    var vipCode: String = "",

    /**
     * 会员状态 true: 有会员，false：未开通会员
     */
    var vipStatus: Boolean = false,

    /**
     * 等级
     */
    var level: Int = 0,

    /**
     * 过期时间
     */
    var expireAt: Long = 0,
) : Parcelable {
    // Written by hand: the build runs without the parcelize compiler plugin.
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(playerId)
        dest.writeString(vipCode)
        dest.writeInt(if (vipStatus) 1 else 0)
        dest.writeInt(level)
        dest.writeLong(expireAt)
    }

    companion object CREATOR : Parcelable.Creator<VipInfoEntity> {
        override fun createFromParcel(source: Parcel) = VipInfoEntity(
            source.readString() ?: "", source.readString() ?: "", source.readInt() == 1, source.readInt(), source.readLong()
        )
        override fun newArray(size: Int) = arrayOfNulls<VipInfoEntity>(size)
    }
}
