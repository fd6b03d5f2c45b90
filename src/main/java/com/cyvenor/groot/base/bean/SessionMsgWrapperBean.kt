/*
 * Wraps one IM session for the session lists, the share sheet and the chat screens: the session,
 * the friend's online state (a FriendState value) and whether the friend's account was removed
 * (1). Parcelable, so the chat screen can receive it as its "bean" extra (the session travels as
 * Serializable). Top state and last time come from the wrapped session.
 */
package com.cyvenor.groot.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.cyvenor.im.sdk.base.dao.entity.MgImSession

class SessionMsgWrapperBean(
    var mgImSession: MgImSession? = null,
    var friendState: Int = FriendState.OFFLINE.value,
    var isAccountRemove: Int = 0,
) : Parcelable {
    val isTop: Boolean
        get() = mgImSession?.isTop == true

    fun lastTime(): Long = mgImSession?.sessionTime ?: 0L

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(mgImSession)
        dest.writeInt(friendState)
        dest.writeInt(isAccountRemove)
    }

    companion object CREATOR : Parcelable.Creator<SessionMsgWrapperBean> {
        override fun createFromParcel(source: Parcel) = SessionMsgWrapperBean(
            source.readSerializable() as MgImSession?, source.readInt(), source.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<SessionMsgWrapperBean>(size)
    }
}
