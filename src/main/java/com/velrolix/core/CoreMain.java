/*
 * Entry of the velrolix core that the ad SDK starts: keeps the application context, the tokens and
 * the device ids it is started with, and the ids of what is playing (video or live) for the core's
 * modules to read.
 */
package com.velrolix.core;

import android.app.Application;
import android.content.Context;

import com.velrolix.core.log.Logger;

public final class CoreMain {
    private static final CoreMain INSTANCE = new CoreMain();

    private Context context;
    private String token;
    private String chToken;
    private String oaid;
    private String did;
    private boolean debug;
    private boolean started;
    private String vid;
    private String liveid;

    public static CoreMain getInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
        if (context == null && base != null) {
            context = base.getApplicationContext() != null ? base.getApplicationContext() : base;
        }
    }

    public void initparams(Context context, String token, String chToken) {
        attachBaseContext(context);
        this.token = token;
        this.chToken = chToken;
    }

    public void onCreate(Application application, String oaid, String did, boolean debug) {
        if (application != null) {
            context = application;
        }
        this.oaid = oaid;
        this.did = did;
        this.debug = debug;
        Logger.enabled = debug;
        started = true;
        Logger.log("CoreMain", "onCreate did=" + did);
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    public String getChToken() {
        return chToken;
    }

    public String getOaid() {
        return oaid;
    }

    public String getDid() {
        return did;
    }

    public boolean isStarted() {
        return started;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getLiveid() {
        return liveid;
    }
}
