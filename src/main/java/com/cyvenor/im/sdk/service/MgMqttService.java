/*
 * Runs the MQTT client for one IM user inside an Android service. initService stores the user in a
 * static field and starts the service, onCreate creates the client for that stored user, and
 * onDestroy closes it. The user must be set before the service is created, because onCreate reads
 * only the static field and runs once per service instance.
 */
package com.cyvenor.im.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.CommonUtils;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

public class MgMqttService extends Service {

    private static MgImUser mgImUser;

    public static void initService(MgImUser imUser){
        mgImUser = imUser;
        // The service is started only when an application is registered and in the foreground;
        // otherwise the user is stored but no client is created.
        if (ObjectUtils.isNotEmpty(MgImManager.getInstance().getApplication()) &&
                CommonUtils.isAppOnForeground(MgImManager.getInstance().getApplication())){
            Intent intent = new Intent(MgImManager.getInstance().getApplication(), MgMqttService.class);
            MgImManager.getInstance().getApplication().startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MqttSdk.getInstance().create(mgImUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MqttSdk.getInstance().mqttClinetClose();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
