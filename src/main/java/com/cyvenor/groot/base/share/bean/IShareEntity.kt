/*
 * Base for share entities: platform, share type and an extras Bundle. A Bundle is not
 * Serializable, so the entity writes the bundle out as its parcelled bytes and reads it back.
 */
package com.cyvenor.groot.base.share.bean

import android.os.Bundle
import android.os.Parcel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

abstract class IShareEntity(
    open val platform: Int,
    open val shareType: Int
) : Serializable {

    @Transient
    var bundle: Bundle = Bundle()
        private set

    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        val parcel = Parcel.obtain()
        parcel.writeBundle(bundle)
        out.writeObject(parcel.marshall())
        parcel.recycle()
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        val bytes = input.readObject() as ByteArray
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        parcel.setDataPosition(0)
        bundle = parcel.readBundle(javaClass.classLoader) ?: Bundle()
        parcel.recycle()
    }

}
