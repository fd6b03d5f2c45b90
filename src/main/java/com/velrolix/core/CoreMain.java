/*
 * Core module of the host-app family started by the ad SDK: keeps the base context, the host's
 * tokens and the device ids that the other modules read.
 */
package com.velrolix.core;

import android.app.Application;
import android.content.Context;

public class CoreMain {
    private static final CoreMain INSTANCE = new CoreMain();

    private Context baseContext;
    private Context appContext;
    private String token = "";
    private String chToken = "";
    private String oaid = "";
    private String deviceId = "";
    private boolean created;

    public static CoreMain getInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
        this.baseContext = base;
    }

    public void initparams(Context context, String token, String chToken) {
        this.appContext = context;
        this.token = token;
        this.chToken = chToken;
    }

    public void onCreate(Application application, String oaid, String deviceId, boolean debug) {
        if (appContext == null) appContext = application;
        this.oaid = oaid;
        this.deviceId = deviceId;
        created = true;
    }

    public boolean isCreated() {
        return created;
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getToken() {
        return token;
    }

    public String getChToken() {
        return chToken;
    }
}
