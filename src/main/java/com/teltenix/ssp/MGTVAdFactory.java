/*
 * Process-wide entry point of the ad SDK: a lazily created singleton that stores host-supplied
 * identifiers and tokens and runs start-up. init first starts the core module with the application
 * context and tokens, then sets up the ad context. Only in the main process does it then load
 * switches, platform config and activity tracking before marking the SDK ready. Most other setters
 * and getters forward straight to static AdConfig, PlatformConfigLock or DisplayUtils state rather
 * than to this object's fields, so their effect is process-wide.
 */
package com.teltenix.ssp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.velrolix.core.CoreMain;
import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.AppInfo;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.config.AdConfig;
import com.teltenix.config.DeviceInfo;
import com.teltenix.platform.ActivityTracker;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.platform.DisplayUtils;
import com.teltenix.platform.config.PlatformConfigLock;

@Keep
public class MGTVAdFactory {
    private static volatile MGTVAdFactory instance;

    private String uuid="";
    private String did="";
    private String oaid="";
    private String gaid="";
    /**
     * Declared volatile so that a thread calling isAdSdkInit sees the value set by init on another
     * thread. It stays false outside the main process, or if any main-process step throws.
     */
    private volatile boolean isInited = false;
    private String chToken = "";
    boolean isAllowedRC = true;

    public static MGTVAdFactory getInstance() {
        if (instance == null) {
            synchronized (MGTVAdFactory.class) {
                if (instance == null) {
                    instance = new MGTVAdFactory();
                }
            }
        }
        return instance;
    }

    public static String getSdkVersion() {
        return PlatformConfigLock.getInstance().getSdkVersion();
    }

    public static void setInback(boolean inback){
        AdConfig.inBack = inback;
    }

    public static void setStickMode(boolean stickMode){
        AdConfig.setStickMode(stickMode);
    }


    /**
     * Forwards the base context to the core module only and changes no state of this object.
     */
    public void attachBaseContext(Context base) {
        CoreMain.getInstance().attachBaseContext(base);
 }

    /**
     * Returns "" instead of null, so a null passed to setChToken never reaches callers.
     */
    public String getChToken() {
        if(chToken == null){
            return "";
        }
        return chToken;
    }

    public String getDid() {
        return did;
    }
    public String getGaid() {
        return gaid;
    }

    /**
     * init reads oaid through this getter, so setOaid must run before init for the value to reach
     * the core module; null becomes "".
     */
    public String getOaid() {
        if(oaid == null){
            return "";
        }
        return oaid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The order of steps matters. The core module is initialised and started first, and any
     * Throwable there is swallowed so the remaining steps still run. AdSdkContext is then set up
     * in every process. The switch, config and lifecycle steps run only in the main process, where
     * isInited becomes true only after all of them return.
     */
    public void init(Application application,String token,String chToken) {

        try {
            CoreMain.getInstance().initparams(AppInfo.getAppContext(application),token,chToken);
            CoreMain.getInstance().onCreate(application, getOaid(), DeviceInfo.getDeviceId(),false);
        }catch (Throwable e){
            e.printStackTrace();
        }
        AdSdkContext.init(application);
        if (ActivityUtils.isMainProcess(application)) {
            try {
                // The token is written into the switch config before loadSwitches runs, so the
                // load happens with this value in place.
                AdSwitchConfig.getInstance().sdkVersion= token;
                AdSwitchConfig.getInstance().loadSwitches(application);
                PlatformConfigLock.getInstance().init(application,true,chToken);
                SourceKitLogger.d("mgmi", "init getSdkVersion:" + getSdkVersion());
                // Registered last among the set-up steps, so activity tracking starts only after
                // switches and platform config are loaded, and is skipped if either of those
                // throws.
                application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
                isInited=true;
            } catch (Exception e) {
                e.printStackTrace();
               SourceKitLogger.d("mgmi","init Exception"+e.toString());
            }

        }

    }

    public boolean isAdSdkInit() {
        return isInited;
    }

    public boolean isAllowedRC() {
        return isAllowedRC;
    }

    /**
     * The browser, VIP and support-VIP flags are read and written on static AdConfig state shared
     * by every caller in the process.
     */
    public boolean isIsopenInerBrowser() {
        return AdConfig.isOpenInnerBrowser();
    }

    public boolean isSupportVip() {
        return AdConfig.isSupportVip();
    }

    public boolean isVip() {
        return AdConfig.isVip();
    }

    /**
     * Forwards to the AdConfig instance; the value is not kept on this object.
     */
    public void setAdControlRendType(int adControlRenderType){
        AdConfig.getInstance().setAdControlRenderType(adControlRenderType);
    }

    public void setAllowedRC(boolean allowedRC) {
        this.isAllowedRC = allowedRC;
        PlatformConfigLock.getInstance().setAllowedRC(allowedRC);

    }

    public void setAreaCode(int area){
        DisplayUtils.setScreenHeight(area);

    }

    /**
     * Stored as given, including null, which getChToken later turns into "".
     */
    public void setChToken(String chToken) {
        this.chToken = chToken;
    }


    public void setDid(String did) {
        this.did = did;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }


    public void setIsOverSea(int isOversea){
        DisplayUtils.setScreenWidth(isOversea);

    }

    public void setIsVip(boolean vip){
        AdConfig.setVip(vip);

    }

    public void setIsopenInerBrowser(boolean isopenInerBrowser) {

        AdConfig.setOpenInnerBrowser(isopenInerBrowser);
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setSupportVip(boolean supportVip) {

        AdConfig.setSupportVip(supportVip);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
