/*
 * Stand-in for Qiniu WebRTC's NetworkMonitor (org.qnwebrtc): tells observers when the connection type changes (it never changes here).
 */
package org.qnwebrtc;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    public interface NetworkObserver {
        void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final List<NetworkObserver> observers = new ArrayList<>();
    private boolean monitoring;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(NetworkObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(NetworkObserver observer) {
        observers.remove(observer);
    }

    public synchronized void startMonitoring() {
        // Only a flag is set; no connectivity is watched, so observers are never called, unlike
        // the library.
        monitoring = true;
    }

    public synchronized void stopMonitoring() {
        monitoring = false;
    }
}
