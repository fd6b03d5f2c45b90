/*
 * SharedPreferences helpers; Delegates lets a store class declare its keys as delegated
 * properties named after the property, in the file that getSpName() names.
 */
package com.cyvenor.groot.arch.base

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SPUtils {

    /**
     * Subclasses name the file through getSpName. The file is opened lazily, on the first read or
     * write, so getSpName runs after the subclass is fully built.
     */
    abstract class Delegates(context: Context) {

        abstract fun getSpName(): String

        /**
         * Keeping the application context stops the store from holding an activity; the context
         * itself is used when it has none.
         */
        private val appContext: Context = context.applicationContext ?: context

        private val sp: SharedPreferences by lazy {
            appContext.getSharedPreferences(getSpName(), Context.MODE_PRIVATE)
        }

        /**
         * The property's name is the key, so renaming the property reads a different key and no
         * longer sees the old value; writes go through apply and land asynchronously.
         */
        fun booleanDelegate(default: Boolean = false) = object : ReadWriteProperty<Any, Boolean> {
            override fun getValue(thisRef: Any, property: KProperty<*>) = sp.getBoolean(property.name, default)
            override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
                sp.edit().putBoolean(property.name, value).apply()
        }

        fun stringDelegate(default: String = "") = object : ReadWriteProperty<Any, String> {
            // A stored null string reads back as the default.
            override fun getValue(thisRef: Any, property: KProperty<*>) = sp.getString(property.name, default) ?: default
            override fun setValue(thisRef: Any, property: KProperty<*>, value: String) =
                sp.edit().putString(property.name, value).apply()
        }
    }
}
