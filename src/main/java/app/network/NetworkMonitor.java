/*
 * Watches for connectivity changes and reports them to listeners as a small int network type. Both
 * the NetworkCallback (onAvailable and onLost) and the CONNECTIVITY_CHANGE broadcast receiver end
 * in notifyListeners, which passes the freshly queried type from getNetworkType to every listener
 * in list order. The callback reads the stored context field, while the receiver uses the context
 * it is handed. If the field is still null, getNetworkType catches the resulting exception and the
 * listeners get 0.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    public List<NetworkListener> listeners = new ArrayList<>();
    public Context context = null;
    /**
     * Reports the type of the currently active network, not of the network passed in, so losing a
     * secondary network still reports the active one.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onAvailable(Network network) {
            super.onAvailable(network);
            NetworkMonitor.notifyListeners(NetworkMonitor.this, NetworkMonitor.this.getNetworkType(NetworkMonitor.this.context));
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onLost(Network network) {
            super.onLost(network);
            NetworkMonitor.notifyListeners(NetworkMonitor.this, NetworkMonitor.this.getNetworkType(NetworkMonitor.this.context));
        }
    };
    public boolean registered = false;
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Null intents and any other action are ignored.
            if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkMonitor.notifyListeners(NetworkMonitor.this, NetworkMonitor.this.getNetworkType(context));
            }
        }
    };

    public interface NetworkListener {
        void onNetworkChanged(int networkType);
    }

    // Returns 1 for Wi-Fi, 2 for cellular, 0 otherwise.
    public int getNetworkType(Context context) {
        // Any exception, such as one from a null context, falls through to the final return of 0.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    // TRANSPORT_WIFI is checked first, so a network that has both Wi-Fi and
                    // cellular transport reports 1.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return 1;
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return 2;
                    }
                    // Other transports, such as Ethernet or Bluetooth, also give 0.
                    return 0;
                }
            }
        } catch (Exception unused) {
        }
        return 0;
    }

    public static void notifyListeners(NetworkMonitor monitor, int networkType) {
        // Listeners run synchronously on whichever thread delivered the event.
        for (int index = 0; index < monitor.listeners.size(); index++) {
            monitor.listeners.get(index).onNetworkChanged(networkType);
        }
    }
}
