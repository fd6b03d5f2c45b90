/*
 * Watches connectivity broadcasts for one activity and publishes a debounced connected or
 * disconnected flag to a shared flow. The receiver's registration follows the activity's
 * lifecycle.
 */
package com.cyvenor.groot.arch.net

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.BaseApp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class NetWorkReceiver(
    private var activity: FragmentActivity,
    private var connectionFlow: MutableSharedFlow<Boolean>
) {
    private var netReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Launched in lifecycleScope, so pending checks are cancelled once the activity is
            // destroyed.
            activity.lifecycleScope.launch {
                //防抖
                delay(700)
                // Uses the application context rather than the broadcast's context.
                val isConnected = isNetworkAvailable(BaseApp.app)
                // tryEmit never suspends, so whether the value reaches collectors depends on the
                // flow's buffer settings.
                connectionFlow.tryEmit(isConnected)
            }
        }
    }

    init {
        // Ties the receiver's registration to the activity's lifecycle
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // An observer added after creation still receives ON_CREATE while the lifecycle
                // catches up, so registration happens even if this object is built late.
                if (event == Lifecycle.Event.ON_CREATE) {
                    registerNetReceiver(activity)
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unregisterNetReceiver(activity)
                    // Removing itself stops further callbacks and drops the lifecycle's reference
                    // to this observer.
                    activity.lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun isNetworkAvailable(context: Context): Boolean {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    ?: return false
            val network = connectivityManager.activeNetwork
            val activeNetwork =
                connectivityManager.getNetworkCapabilities(network) ?: return false
            return when {
                // Only a validated network counts as connected; a network without that capability
                // returns false.
                activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) -> true
                else -> false
            }
        } catch (e: Exception) {
            // Any failure while querying connectivity is treated as offline.
            e.printStackTrace()
            return false
        }
    }

    private fun registerNetReceiver(activity: Activity) {
        IntentFilter().apply {
            // Uses the highest possible priority.
            priority = Int.MAX_VALUE
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            activity.registerReceiver(netReceiver, this)
        }
    }

    private fun unregisterNetReceiver(activity: Activity) {
        activity.unregisterReceiver(netReceiver)
    }
}
