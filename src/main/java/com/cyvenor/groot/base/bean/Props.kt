/*
 * Carries one prop item and implements Parcelable by hand, so it writes and reads its eight fields
 * in one fixed order.
 */
package com.cyvenor.groot.base.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Props(
    //#道具时长Type
    val durationType: Int,

    val icon: String?,

    //#道具描述内容
    val propDesc: String?,

    //#道具ID
    val propId: String?,

    //#道具等级
    val propLevel: Int,

    ///道具名称
    val propName: String?,

    //#道具数量
    val propNum: Int,

    //#道具类型
    val propType: Int,
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering either side alone
     * would shift every later field into the wrong slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(durationType)
        parcel.writeString(icon)
        parcel.writeString(propDesc)
        parcel.writeString(propId)
        parcel.writeInt(propLevel)
        parcel.writeString(propName)
        parcel.writeInt(propNum)
        parcel.writeInt(propType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild Props from a Parcel. newArray returns an array of the
     * requested size that holds only nulls.
     */
    companion object CREATOR : Parcelable.Creator<Props> {
        override fun createFromParcel(parcel: Parcel): Props {
            return Props(parcel)
        }

        override fun newArray(size: Int): Array<Props?> {
            return arrayOfNulls(size)
        }
    }
}
