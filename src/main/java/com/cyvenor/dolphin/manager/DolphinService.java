/*
 * Keeps the dolphin connection in the app process: when started it watches connectivity and opens
 * the socket; when stopped it closes everything.
 */
package com.cyvenor.dolphin.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DolphinService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectionManager.getInstance().registerNetworkReceiver();
        ConnectionManager.getInstance().scheduleConnect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        DolphinManager.getInstance().setOpenServer(false);
        ConnectionManager.getInstance().resetConnection();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
