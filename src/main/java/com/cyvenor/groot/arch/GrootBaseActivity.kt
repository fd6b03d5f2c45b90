/*
 * Base activity of the app's native screens: launches an intent and hands its ActivityResult to
 * a lambda, at any point of the lifecycle.
 */
package com.cyvenor.groot.arch

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.atomic.AtomicInteger

open class GrootBaseActivity : AppCompatActivity() {

    private val launchKey = AtomicInteger()

    fun launch(intent: Intent, callback: (ActivityResult) -> Unit) {
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activityResultRegistry.register(
            "groot_launch_" + launchKey.incrementAndGet(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            callback(result)
        }
        launcher.launch(intent)
    }
}
