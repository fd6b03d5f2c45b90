/*
 * Stores an instant-messaging friend as a Room row that can also be passed as a Parcelable. The
 * list-typed fields are stored through type converters, and Room ignores afm. The membership
 * checks scan vipInfo for an entry with a matching code whose vipStatus is true. memberIcons
 * combines those checks with isMgc to build a display string of icons.
 */
package com.cyvenor.groot.arch.database

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.appendDrawables
import kotlinx.parcelize.Parcelize

/**
 * Rows are keyed by playerId alone, and the three converters let Room persist vipInfo,
 * userIntention and tags.
 */
@Entity(tableName = "ImFriendBean", primaryKeys = ["playerId"])
@Keep
@TypeConverters(VipInfoItemConvert::class, TagInfoConvert::class, StringListConverter::class)
@Parcelize
data class ImFriendBean(
    var avatar: String = "",
    var avatarMark: String = "",
    var delStatus: Int = 0,
    var isFollow: Int = 0,
    var nickName: String = "",
    var playerId: String = "",
    var sex: Int = 0,
    var isFan: Int = 0,
    var black: Int = 0,// 0 未拉黑，1 已拉黑
    var bubble: String = "",//气泡
    var vipInfo: List<VipInfoEntity>? = null,
    var isMgc: Int = 0,
    var level: Int = 0,//等级
    var peerage: Int = 0,//爵位
    var birth: String? = null,//生日
    var userIntention: List<String>? = null,//意向公约
    var tags: List<TagInfo>? = null,//标签
    @Ignore
    var afm: String = "",
) : Parcelable {

    // Written by hand: the build runs without the parcelize compiler plugin.
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(avatar); dest.writeString(avatarMark); dest.writeInt(delStatus); dest.writeInt(isFollow)
        dest.writeString(nickName); dest.writeString(playerId); dest.writeInt(sex); dest.writeInt(isFan)
        dest.writeInt(black); dest.writeString(bubble); dest.writeTypedList(vipInfo); dest.writeInt(isMgc)
        dest.writeInt(level); dest.writeInt(peerage); dest.writeString(birth); dest.writeStringList(userIntention)
        dest.writeTypedList(tags); dest.writeString(afm)
    }

    companion object CREATOR : Parcelable.Creator<ImFriendBean> {
        override fun createFromParcel(source: Parcel) = ImFriendBean(
            source.readString() ?: "", source.readString() ?: "", source.readInt(), source.readInt(),
            source.readString() ?: "", source.readString() ?: "", source.readInt(), source.readInt(),
            source.readInt(), source.readString() ?: "", source.createTypedArrayList(VipInfoEntity), source.readInt(),
            source.readInt(), source.readInt(), source.readString(), source.createStringArrayList(),
            source.createTypedArrayList(TagInfo), source.readString() ?: ""
        )
        override fun newArray(size: Int) = arrayOfNulls<ImFriendBean>(size)
    }

    fun isForestMember(): Boolean {
        // A null vipInfo gives null, and null == true is false. An entry with the right code but
        // vipStatus false does not count.
        return vipInfo?.any { vip -> vip.vipCode == "forest_member" && vip.vipStatus } == true
    }

    fun isFriend(): Boolean {
        // A friend is mutual: both flags must be exactly 1, and any other value means not a
        // friend.
        return isFollow == 1 && isFan == 1
    }

    fun isGameMember(): Boolean {
        return vipInfo?.any { vip -> vip.vipCode == "game_member" && vip.vipStatus } == true
    }

    fun isPaiMember(): Boolean {
        return vipInfo?.any { vip -> vip.vipCode == "pai_member" && vip.vipStatus } == true
    }

    fun getVipInfos(): List<VipInfoEntity>? {
        return vipInfo
    }

    fun setIsFan(value: Int) {
        isFan = value
    }

    fun setIsFollow(value: Int) {
        isFollow = value
    }

    fun setIsMgc(value: Int) {
        isMgc = value
    }

    fun isVip(): Boolean {
        val isMember = vipInfo?.find { vip ->
            (vip.vipCode == "forest_member" || vip.vipCode == "pai_member")
                    && vip.vipStatus
        }
        // game_member is not counted here. For example, an active game_member with isMgc 0 returns
        // false, while isMgc 1 alone returns true.
        return isMember != null || isMgc == 1
    }

    fun memberIcons(): CharSequence {
        // Icons are added in a fixed order: pai, game, forest, then mgc.
        val icons = arrayListOf<Int?>()
        if (isPaiMember()) {
            icons.add(R.mipmap.base_icon_mem_pai)
        }
        if (isGameMember()) {
            icons.add(R.mipmap.base_icon_mem_game)
        }
        if (isForestMember()) {
            icons.add(R.mipmap.im_vip_icon)
        }
        if (isMgc == 1) {
            icons.add(R.mipmap.im_mgc_icon)
        }
        if (icons.size > 0) {
            return "".appendDrawables(
                true,
                icons.filterNotNull(),
                12,
                12
            )
        }
        // With no icons this returns an empty string rather than calling appendDrawables.
        return ""
    }

}
