/*
 * Parcelable pair of tag id and name, and TagInfoConvert stores lists of it as JSON.
 */
package com.cyvenor.groot.arch.database

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TagInfo(
    /**
     * 标签id
     */
    val tagId: Int,
    /**
     * 标签名称
     */
    val tagName: String
) : Parcelable {
    // Written by hand: the build runs without the parcelize compiler plugin.
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tagId)
        dest.writeString(tagName)
    }

    companion object CREATOR : Parcelable.Creator<TagInfo> {
        override fun createFromParcel(source: Parcel) = TagInfo(source.readInt(), source.readString() ?: "")
        override fun newArray(size: Int) = arrayOfNulls<TagInfo>(size)
    }
}
