/* Stand-in for the OPPO (HeyTap) push SDK: plain replacement written from the app's calls; supported on OPPO/OnePlus/realme builds, registers with a local id. */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
