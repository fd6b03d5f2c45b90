/*
 * One row of the recent-session list and the chat screens' session: the IM session plus what the
 * app shows beside it (friend online state, bubble, account-removed flag), filled from the cached
 * friend by swapValues. Parcelable by hand (the build runs without the parcelize plugin).
 */
package com.cyvenor.groot.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.im.sdk.base.dao.entity.MgImSession

class SessionMsgWrapperBean() : Parcelable {
    var mgImSession: MgImSession? = null
    var friendState: Int = FriendState.OFFLINE.value
    var isAccountRemove: Int = 0
    var bubble: String? = null
    var avatarMark: String? = null

    val isTop: Boolean get() = mgImSession?.isTop() == true

    fun lastTime(): Long = mgImSession?.sessionTime ?: 0L

    /**
     * Copies the friend's bubble, avatar mark and removed flag onto this row; a null friend keeps them.
     * The session's name and icon stay: the chat compares them with the fetched info to redraw its header.
     */
    fun swapValues(friend: ImFriendBean?) {
        friend ?: return
        bubble = friend.bubble
        avatarMark = friend.avatarMark
        isAccountRemove = friend.delStatus
    }

    constructor(parcel: Parcel) : this() {
        mgImSession = parcel.readSerializable() as? MgImSession
        friendState = parcel.readInt()
        isAccountRemove = parcel.readInt()
        bubble = parcel.readString()
        avatarMark = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(mgImSession)
        dest.writeInt(friendState)
        dest.writeInt(isAccountRemove)
        dest.writeString(bubble)
        dest.writeString(avatarMark)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SessionMsgWrapperBean> {
        override fun createFromParcel(source: Parcel) = SessionMsgWrapperBean(source)
        override fun newArray(size: Int) = arrayOfNulls<SessionMsgWrapperBean>(size)
    }
}
