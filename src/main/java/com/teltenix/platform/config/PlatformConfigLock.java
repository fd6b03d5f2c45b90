/*
 * Process-wide platform state of the ad SDK: SDK version, host channel, the RC switch and the
 * host's availability callback. init prepares the network client, starts the bidding SDKs that
 * the stored switches allow, and fetches the remote switches and config.
 */
package com.teltenix.platform.config;

import android.app.Application;
import android.content.Context;

import com.renvivel.netlib.base.NetClient;
import com.teltenix.ads.api.AdxManager;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.platform.core.SdkCallback;
import com.teltenix.thirdparty.gdt.GdtBoot;
import com.teltenix.thirdparty.toutiao.TtSdkAdapter;

public class PlatformConfigLock {
    private static final PlatformConfigLock INSTANCE = new PlatformConfigLock();
    private static final String SDK_VERSION = "1.0.0";

    private String pkgChannel = "";
    private boolean allowedRC = true;
    private SdkCallback callback;

    public static PlatformConfigLock getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean mainProcess, String channel) {
        pkgChannel = channel == null ? "" : channel;
        NetClient.init();
        // The bidding SDKs start as the stored switches allow (loadSwitches ran before).
        if (AdSwitchConfig.getInstance().isTtsdkSupported()) {
            TtSdkAdapter.getInstance().init(application);
        }
        if (AdSwitchConfig.getInstance().isYlhBiddingEnabled()) {
            GdtBoot.getInstance().init(application);
        }
        if (mainProcess) {
            AdSwitchConfig.getInstance().requestConfig(application, null);
        }
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public void setAllowedRC(boolean allowed) {
        allowedRC = allowed;
    }

    public boolean isAllowedRC() {
        return allowedRC;
    }

    public SdkCallback getCallback() {
        return callback;
    }

    public void setCallback(SdkCallback callback) {
        this.callback = callback;
    }

    /**
     * The loader of the request's ad type, built by the ADX manager.
     */
    public LoaderInterface createLoader(Context context, AdRequest request) {
        return AdxManager.getInstance().createLoader(context, request);
    }
}
