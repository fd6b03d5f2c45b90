/*
 * Stack of the live activities, newest on top; fed by BaseApp's lifecycle callbacks. Reachable
 * both as ActivityStackManager.x and ActivityStackManager.instance.x.
 */
package com.cyvenor.groot.arch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object ActivityStackManager {

    @JvmField
    val instance = this

    /**
     * Holds weak references, so an activity whose destroy callback never arrives can still be
     * garbage collected; cleared entries are pruned on each add and remove.
     */
    private val stack = ArrayList<WeakReference<Activity>>()

    /** Activities that overlays (floating banners) never attach to. */
    private val excludedNames = arrayOf("SplashActivity", "DialogHostActivity", "PermissionRequestActivity")

    /**
     * Only the created and destroyed callbacks change the stack; the class is open so BaseApp's
     * callbacks can extend it.
     */
    open class StackCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = addActivity(activity)
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) = removeActivity(activity)
    }

    @Synchronized
    fun addActivity(activity: Activity) {
        // Dropping the activity's own entry first keeps each activity in the stack once and moves
        // a re-added one to the top; with stack [A, B], adding A gives [B, A].
        stack.removeAll { it.get() == null || it.get() === activity }
        stack.add(WeakReference(activity))
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        stack.removeAll { it.get() == null || it.get() === activity }
    }

    val topActivity: Activity?
        @JvmName("topActivityValue") get() = getTopActivity()

    /**
     * Searches from the newest entry and skips cleared and finishing activities, so an activity
     * that has called finish but is not yet destroyed is not returned; null when none is left.
     */
    @JvmStatic
    @Synchronized
    fun getTopActivity(): Activity? =
        stack.lastOrNull { it.get()?.let { a -> !a.isFinishing } == true }?.get()

    @JvmStatic
    fun currentActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun requireTopActivity(): Activity = getTopActivity() ?: throw IllegalStateException("no activity")

    /**
     * Matches on simple class name only, so a class of the same simple name in any package is
     * excluded too.
     */
    @JvmStatic
    @Synchronized
    fun getTopNonExcludedActivity(): Activity? = stack.lastOrNull { ref ->
        ref.get()?.let { !it.isFinishing && it.javaClass.simpleName !in excludedNames } == true
    }?.get()

    /**
     * Returns the newest instance of clazz or of a subclass; cleared entries fail isInstance
     * because their get() is null.
     */
    @JvmStatic
    @Synchronized
    fun <T : Activity> findActivity(clazz: Class<T>): T? =
        stack.lastOrNull { clazz.isInstance(it.get()) }?.get()?.let { clazz.cast(it) }

    /**
     * Counts finishing activities as well, so this can be nonzero while getTopActivity returns
     * null.
     */
    @JvmStatic
    @Synchronized
    fun getActivitySize(): Int = stack.count { it.get() != null }
}
