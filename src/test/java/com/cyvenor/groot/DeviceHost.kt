package com.cyvenor.groot

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.room.MultiInstanceInvalidationService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part that a device does and Robolectric leaves out: the app's default process carries the
 * package's name (ApplicationInfo.processName, which the mini app container compares with the current
 * process), and a bind to Room's MultiInstanceInvalidationService reaches the real service through its own
 * onBind (Robolectric hands a null binder). Tests, and the start, call [attach] before the app gets there.
 */
@OptIn(androidx.room.ExperimentalRoomApi::class)
object DeviceHost {
    private var attached: Application? = null

    fun attach(app: Application = RuntimeEnvironment.getApplication()): Application {
        if (attached === app) return app
        attached = app
        app.applicationInfo.processName = app.packageName
        val room = Intent(app, MultiInstanceInvalidationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java),
            Robolectric.buildService(MultiInstanceInvalidationService::class.java, room).create().get().onBind(room))
        return app
    }
}
