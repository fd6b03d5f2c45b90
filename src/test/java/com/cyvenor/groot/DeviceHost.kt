package com.cyvenor.groot

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import androidx.room.MultiInstanceInvalidationService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part that a device does and Robolectric leaves out: the app's default process carries the
 * package's name (ApplicationInfo.processName, which the mini app container compares with the current
 * process), and a bind to Room's MultiInstanceInvalidationService reaches the real service through its own
 * onBind (Robolectric hands a null binder), and the default process's content providers of the packaged manifest
 * are created (Robolectric creates none; androidx.startup's and utilcodex's initialise their libraries). Tests, and
 * the start, call [attach] before the app gets there.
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
        if (app !is App) return app // a test's own Application: no device runs it
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .filter { it.enabled && (it.processName == null || it.processName == app.packageName) }
            .sortedByDescending { it.initOrder }
            .forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        return app
    }
}
