/*
 * Base Application of the app: keeps the running instance and the session values (channel,
 * environment, session token, flavor) that the modules read, and feeds ActivityStackManager
 * from the activity lifecycle callbacks.
 */
package com.cyvenor.groot.arch

import android.app.Application
import android.content.Context

open class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        registerActivityLifecycleCallbacks(ActivityLifeCycleCallbacks())
    }

    /**
     * Pushes each created activity onto ActivityStackManager and pops it when destroyed.
     */
    open class ActivityLifeCycleCallbacks : ActivityStackManager.StackCallbacks()

    companion object {
        private lateinit var application: BaseApp
        private var channelValue: String = ""
        private var environmentValue: String = ""
        private var sessionTokenValue: String = ""
        private var flavorValue: String = ""

        val app: BaseApp
            @JvmName("appValue") get() = application

        val instance: BaseApp
            @JvmName("instanceValue") get() = application

        val context: Context
            @JvmName("contextValue") get() = application

        @JvmStatic
        fun getApp(): BaseApp = application

        @JvmStatic
        fun app(): BaseApp = application

        @JvmStatic
        fun getInstance(): BaseApp = application

        @JvmStatic
        fun instance(): BaseApp = application

        @JvmStatic
        fun getApplication(): Application = application

        @JvmStatic
        fun getContext(): Context = application

        /** Distribution channel, "default" when the package carries none. */
        val channel: String get() = channelValue

        @JvmStatic
        fun setChannel(channel: String) {
            channelValue = channel
        }

        /** "aProd" selects the production hosts. */
        @JvmStatic
        fun getEnvironment(): String = environmentValue

        @JvmStatic
        fun setEnvironment(environment: String) {
            environmentValue = environment
        }

        /** Session key of the hall's mini-app runtime. */
        val sessionToken: String get() = sessionTokenValue

        @JvmStatic
        fun setSessionToken(token: String) {
            sessionTokenValue = token
        }

        /** Where the launch came from ("from" extra of the start), reported as the source. */
        val source: String get() = flavorValue

        @JvmStatic
        fun setFlavor(flavor: String) {
            flavorValue = flavor
        }
    }
}
