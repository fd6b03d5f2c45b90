/*
 * Holds the SDK's ad switches, endpoint choices and bidding data in one process-wide singleton,
 * with the last server config kept in the static config field. requestConfig fetches getSdkUrl() +
 * "/sdk/config". On success, applyConfigData stores the response, and applyConfigSwitches copies
 * each switch into fields and SharedPreferences. It also adds or drops BiddingInfo entries by
 * type, 1 for toutiao and 2 for ylh. loadSwitches reads those stored values back, so switches from
 * an earlier run apply before a new response arrives. URL getters try a debug override first, then
 * hosts from the config, then built-in hosts chosen by device type.
 */
package com.teltenix.platform;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.SharedPreferenceUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.netlib.base.JsonResponseTask;
import com.renvivel.netlib.json.JsonUtil;
import com.renvivel.netlib.base.NetClient;
import com.renvivel.netlib.base.NetRequestBuilder;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.net.bean.BootBiddingBean;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.platform.core.SdkCallback;
import com.teltenix.config.AdConfig;
import com.teltenix.thirdparty.BiddingInfo;
import com.teltenix.thirdparty.BiddingResult;
import com.teltenix.thirdparty.IpdxManager;
import com.teltenix.util.AdDataFactory;
import com.teltenix.util.DebugSettings;
import com.teltenix.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSwitchConfig {
    public static String sdkTitle = "";
    public static String overrideUrl = "";
    public static String sdkVersion = "";
    /** Extra parameters the host adds to the SDK's own requests (creative list). */
    public static Map<String, String> requestExtras = new HashMap<>();
    private static volatile AdSwitchConfig instance;
    /**
     * Null until a config response is applied; every getter that reads it falls back when it is
     * null.
     */
    public static SdkConfigData config;

    public List<String> hosts;
    public List<String> schemes;
    public String mobileHost;

    private boolean useAdCache = false;
    private boolean adEnabled = true;
    private boolean sdkEnabled = true;
    /**
     * 1 means ipdx is on; each applied config overwrites it with the raw is_use_ipdx value.
     */
    public int ipdxMode = 1;
    public boolean fallbackEnabled = false;

    public boolean ylhBidding = false;
    public boolean ttsdkEnabled = false;
    public boolean ttsdkReady = false;
    public boolean bidSupported = false;
    public boolean splashEnabled = false;
    private boolean configRequested = false;
    private boolean initialized = false;
    public boolean newFeatureEnabled = true;
    public boolean imaEnabled = false;
    public boolean midBlacklisted = false;

    /**
     * 1 marks the host package as whitelisted; loadSwitches replaces it with the stored value,
     * which defaults to -1.
     */
    public int packageValue = 1;

    public int retryStatus = 1;
    public int maxRetry = 4;
    public int loadTimes = 3;
    public long timeoutMillis =  30000L;

    private int cachedC2sPreload = -1;
    private int c2sCallCount = 0;
    private int bidCount = 0;

    private boolean configLoading = false;
    /**
     * Keyed by bidding type: 1 holds toutiao data and 2 holds ylh data, as written by
     * applyConfigSwitches and loadSwitches.
     */
    public HashMap<Integer, BiddingInfo> biddingInfos = new HashMap<>();

    public static void init(Context context) {
    }

    public static String getCdnDest() {
        // An absent config or an empty cdn_dest falls back to the built-in address.
        if (config == null || TextUtils.isEmpty(config.cdn_dest)) {
            return "http://d.adplatform.example/d/crash";
        }
        return config.cdn_dest;
    }

    private AdSwitchConfig() {
        initDefaultHosts();
    }

    private void initDefaultHosts() {
        hosts = new ArrayList<>();
        hosts.add("mobile2.adplatform.example");

        schemes = new ArrayList<>();
        schemes.add("https");

        mobileHost = "mobile.adplatform.example";
    }

    private void initAdSdk() {
        // configRequested is never reset, so DisplayUtils.init runs at most once per instance.
        if (!configRequested) {
            configRequested = true;
            DisplayUtils.init();
        }
    }

    public boolean isMidAllowed() {
        return !midBlacklisted;
    }

    public boolean isIpdxEnabled() {
        return ipdxMode == 1;
    }

    public String getSdkKey() {
        return null;
    }

    public String getSdkUrl() {
        // A debug override wins over any server config and is URL-decoded before use.
        String debugUrl = DebugSettings.getOverrideUrl();
        if (!TextUtils.isEmpty(debugUrl)) {
            return Uri.decode(debugUrl);
        }
        if (config != null && config.host != null && !TextUtils.isEmpty(config.host)
                && config.schema != null && !TextUtils.isEmpty(config.schema)) {
            return config.schema + "://" + config.host;
        }
        // Device type 1 gets its own default host; every other type uses the general one.
        if (DeviceUtil.getDeviceType() == 1) {
            return "https://oxnet.adplatform.example";
        }
        return "https://xnet.adplatform.example";
    }

    public String getLiveUrl() {
        String debugUrl = DebugSettings.getOverrideUrl();
        if (!TextUtils.isEmpty(debugUrl)) {
            return Uri.decode(debugUrl);
        }
        // Works like getSdkUrl but reads the live host and schema fields and falls back to a
        // different default host.
        if (config != null && config.live_host != null && !TextUtils.isEmpty(config.live_host)
                && config.live_schema != null && !TextUtils.isEmpty(config.live_schema)) {
            return config.live_schema + "://" + config.live_host;
        }
        if (DeviceUtil.getDeviceType() == 1) {
            return "https://oxnet.adplatform.example";
        }
        return "https://adlive.adplatform.example";
    }

    public boolean isYlhBiddingEnabled() {
        // Only device type 0 can enable ylh bidding; other types always get false.
        if (DeviceUtil.getDeviceType() == 0) {
            return ylhBidding;
        }
        return false;
    }

    public boolean isYlhBiddingSupported() {
        return isYlhBiddingEnabled();
    }

    public boolean isToutiaoBiddingSupported() {
        return isTtsdkSupported();
    }

    public boolean isOppoBiddingSupported() {
        return false;
    }

    public boolean isTtsdkSupported() {
        if (DeviceUtil.getDeviceType() == 0) {
            SourceKitLogger.d("TtSplash", "isTtsdkSupportinit111 mTtsdk = " + ttsdkEnabled);
            return ttsdkEnabled;
        }
        return false;
    }

    public boolean isBidSupported() {
        // SdkInfo.isAllowed returns true in the shown code, so in practice the device type
        // decides.
        if (SdkInfo.isAllowed() && DeviceUtil.getDeviceType() == 0) {
            return bidSupported;
        }
        return false;
    }

    public boolean isNewFeatureEnabled() {
        return newFeatureEnabled;
    }

    public void requestConfig(final Context context, @Nullable String url) {
        // Skips the call while a request is marked in progress.
        if (configLoading) {
            return;
        }

        AdConfig adConfig = new AdConfig();
        // A given URL is put on the request config and also kept in the static overrideUrl.
        if (url != null) {
            adConfig.setUrl(url);
            overrideUrl = url;
        }

        // Built from getSdkUrl, so a debug override or a host from an earlier config changes where
        // the request goes.
        String endpoint = AdSwitchConfig.getInstance().getSdkUrl() + "/sdk/config";
        // The offline check comes before configLoading is set, so an offline call leaves the flag
        // clear and a later call can retry.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        configLoading = true;
        Map<String, String> params = AdDataFactory.buildParams(context, adConfig, null, false);
        NetRequestBuilder builder = new NetRequestBuilder(endpoint).params(params);
        JsonResponseTask<SdkConfigData> task = new JsonResponseTask<SdkConfigData>() {
            @Override
            public void onSuccess(@NonNull SdkConfigData data) {
                configLoading = false;
                handleConfig(data);
            }

            @Override
            public void onError(int code, int subCode, @Nullable String header, @Nullable Throwable error, String url) {
                configLoading = false;
            }

            public void handleConfig(SdkConfigData data) {
                // No callback is passed here; this stores the data and applies its switches first.
                applyConfigData(data, context, null);
                SdkConfigData cfg = config;
                // A null response does not replace config, so cfg may be an older config or still
                // null.
                if (cfg == null) return;
                if (cfg.lm_pkg_wl != null) {
                    String pkgName = context.getPackageName();
                    List<String> whitelist = config.lm_pkg_wl;
                    // A match persists packageValue 1; unlike checkPackageWhitelist, a miss here
                    // does not set it to 0.
                    if (whitelist.size() > 0 && whitelist.contains(pkgName)) {
                        setPackageValue(context, 1);
                    }
                }
            }
        };
        NetClient.send(null, builder, task);
    }

    public int getRetryCount() {
        // Values outside 3..8 fall back to 4
        if (maxRetry < 3) return 4;
        // For example, 5 returns 5 and 10 returns 4.
        if (maxRetry > 8) return 4;
        return maxRetry;
    }

    public int getLoadTimes() {
        return loadTimes;
    }

    public int getC2sPreload() {
        // The first call answers from the cached value, later calls read the stored one
        int c2spretag = c2sCallCount;
        if (c2spretag == 0) {
            int cacheVal = cachedC2sPreload;
            // Raising the count means only the first call ever answers from the cached field.
            c2sCallCount += 1;
            SourceKitLogger.d("BootAdsloader", "c2sPreloadTag = 0 use cache c2sPreload =" + cacheVal);
            return cacheVal;
        }
        // Later calls read the stored "C2SPRELOAD" value, which is -1 when nothing was stored.
        int netPreload = SharedPreferenceUtil.getInt(AdSdkContext.getContext(),
                                  "C2SPRELOAD", -1);
        SourceKitLogger.d("BootAdsloader", "c2sPreloadTag = 1 use net c2sPreload =" + netPreload);
        return netPreload;
    }

    public HashMap<Integer, BiddingInfo> getBiddingInfos() {
        return biddingInfos;
    }

    /**
     * Creates the singleton lazily on the first call; the constructor fills in the default hosts.
     */
    public static AdSwitchConfig getInstance() {
        if (instance == null) {
            synchronized (AdSwitchConfig.class) {
                if (instance == null) {
                    instance = new AdSwitchConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Each switch is written both to a field and to SharedPreferences, so loadSwitches can restore
     * it. For example, ylh == 1 with ylh_bd present stores ylh_bd as JSON and registers bidding
     * type 2. ylh == 1 without ylh_bd clears the stored JSON and removes type 2.
     */
    private void applyConfigSwitches(Context context, SdkConfigData cfg) {
        if (cfg.ylh == 1) {
            SharedPreferenceUtil.putBoolean(context, "mgmi_switch_ylh", true);
            ylhBidding = true;
            if (cfg.ylh_bd != null) {
                String json = JsonUtil.toJson(cfg.ylh_bd, BootBiddingBean.class);
                SharedPreferenceUtil.putString(context, "mgunion_pref_key_ylh_bidding", json);
                addBiddingInfo(cfg.ylh_bd, BiddingInfo.YLHBootBidding);
            } else {
                SharedPreferenceUtil.putString(context, "mgunion_pref_key_ylh_bidding", "");
                removeBiddingInfo(BiddingInfo.YLHBootBidding);
            }
        } else {
            SharedPreferenceUtil.putBoolean(context, "mgmi_switch_ylh", false);
            ylhBidding = false;
            SharedPreferenceUtil.putString(context, "mgunion_pref_key_ylh_bidding", "");
            removeBiddingInfo(BiddingInfo.YLHBootBidding);
        }

        if (cfg.toutiao == 1) {
            SharedPreferenceUtil.putBoolean(context, "mgmi_switch_ttsdk", true);
            ttsdkEnabled = true;
            SourceKitLogger.d("TtSplash", "头条sdk updateNewFeature init111" + ttsdkEnabled);
            if (cfg.toutiao_bd != null) {
                String json = JsonUtil.toJson(cfg.toutiao_bd, BootBiddingBean.class);
                SharedPreferenceUtil.putString(context, "mgunion_pref_key_tt_bidding", json);
                addBiddingInfo(cfg.toutiao_bd, BiddingInfo.TTBootBidding);
            } else {
                SharedPreferenceUtil.putString(context, "mgunion_pref_key_tt_bidding", "");
                removeBiddingInfo(BiddingInfo.TTBootBidding);
            }
        } else {
            SharedPreferenceUtil.putBoolean(context, "mgmi_switch_ttsdk", false);
            ttsdkEnabled = false;
            SourceKitLogger.d("TtSplash", "头条sdk updateNewFeature init111222" + ttsdkEnabled);
            SharedPreferenceUtil.putString(context, "mgunion_pref_key_tt_bidding", "");
            removeBiddingInfo(BiddingInfo.TTBootBidding);
        }

        if (cfg.lm_mid_bl == 1) {
            midBlacklisted = true;
            SharedPreferenceUtil.putBoolean(context, "mgmi_ssp_black", true);
        } else {
            midBlacklisted = false;
            SharedPreferenceUtil.putBoolean(context, "mgmi_ssp_black", false);
        }

        // useAdCache is kept only in memory and is not persisted.
        if (cfg.is_use_ad_cache == 1) {
            useAdCache = true;
        } else {
            useAdCache = false;
        }

        // Only the stored preference changes here; newFeatureEnabled takes the new value on the
        // next loadSwitches.
        if (cfg.is_new_feature == 1) {
            SharedPreferenceUtil.putBoolean(context, "mgmi_switch_newfeature", true);
        } else {
            SharedPreferenceUtil.putBoolean(context, "mgmi_switch_newfeature", false);
        }

        int status = cfg.retry_status;
        // Normalizes retry_status: any value other than 1 becomes 0.
        if (status != 1) {
            retryStatus = 0;
        } else {
            retryStatus = status;
        }

        // Copied as is; isIpdxEnabled is true only when it equals 1.
        ipdxMode = cfg.is_use_ipdx;
    }

    /**
     * Restores the persisted switches. When nothing is stored the defaults are: ylh true, ttsdk
     * false, ima true, mid blacklist false, new feature true, packageValue -1.
     */
    public void loadSwitches(Context context) {
        long start = System.currentTimeMillis();
        ylhBidding = SharedPreferenceUtil.getBoolean(context, "mgmi_switch_ylh", true);
        ttsdkEnabled = SharedPreferenceUtil.getBoolean(context, "mgmi_switch_ttsdk", false);
        imaEnabled = SharedPreferenceUtil.getBoolean(context, "mgmi_switch_ima", true);
        midBlacklisted = SharedPreferenceUtil.getBoolean(context, "mgmi_ssp_black", false);
        newFeatureEnabled = SharedPreferenceUtil.getBoolean(context, "mgmi_switch_newfeature", true);
        SourceKitLogger.d("mgadlog", "initSwitch");
        packageValue = SharedPreferenceUtil.getInt(context, "mgmi_ssp_package_value", -1);

        // An empty string is skipped by addBiddingFromJson, so no BiddingInfo is added for a type
        // with nothing stored.
        String ttBidding = SharedPreferenceUtil.getString(context, "mgunion_pref_key_tt_bidding", "");
        addBiddingFromJson(ttBidding, BiddingInfo.TTBootBidding);

        // This local string shadows the ylhBidding field, which was already set from its boolean
        // preference above.
        String ylhBidding = SharedPreferenceUtil.getString(context, "mgunion_pref_key_ylh_bidding", "");
        addBiddingFromJson(ylhBidding, BiddingInfo.YLHBootBidding);

        long elapsed = System.currentTimeMillis() - start;
        SourceKitLogger.d("mgmi", "time duration=" + elapsed);
    }

    public boolean isPidAllowed(String pid) {
        // With no config or no pid blacklist, every pid is allowed.
        if (config != null && config.lm_pid_bl != null) {
            return !config.lm_pid_bl.contains(pid);
        }
        return true;
    }

    /**
     * When the config has a package whitelist, membership decides the result and persists 1 or 0.
     * An empty list therefore gives 0 and false. Without a whitelist, the stored or earlier
     * packageValue decides, and its default of -1 gives false. Every true result also runs
     * initAdSdk.
     */
    public boolean checkPackageWhitelist(Context context, String pkgName) {
        if (config != null && config.lm_pkg_wl != null) {
            List<String> whitelist = config.lm_pkg_wl;
            if (whitelist.size() > 0 && whitelist.contains(pkgName)) {
                setPackageValue(context, 1);
                initAdSdk();
                SourceKitLogger.d("mgadlog", "111111 true ");
                return true;
            }
            SourceKitLogger.d("mgadlog", "22222 true ");
            setPackageValue(context, 0);
            return false;
        }
        if (packageValue == 1) {
            initAdSdk();
            SourceKitLogger.d("mgadlog", "33333 true ");
            return true;
        }
        SourceKitLogger.d("mgadlog", "44444 false ");
        return false;
    }

    private void setPackageValue(Context context, int value) {
        // Writes SharedPreferences only when the value changes.
        if (packageValue != value) {
            packageValue = value;
            SharedPreferenceUtil.putInt(context, "mgmi_ssp_package_value", value);
        }
    }

    /**
     * Null data is ignored. With a null context the data is stored but no switches are applied and
     * no ipdx setup runs.
     */
    private void applyConfigData(SdkConfigData data, Context context, @NonNull SdkCallback callback) {
        if (data != null) {
            config = data;
            if (context != null) {
                applyConfigSwitches(context, config);
                if (config.is_use_ipdx == 1) {
                    // The ipdx manager is created once and reconfigured each time a config turns
                    // ipdx on.
                    if (ipdxManager == null) {
                        ipdxManager = IpdxManager.getInstance(context);
                    }
                    ipdxManager.configure(config.ipdx_url, config.ipdx_err_url, config.ipdx_advance_time);
                    ipdxManager.fetchBean();
                }
            }
        }
    }

    /**
     * Rebuilds a BiddingInfo from stored JSON and replaces any existing entry of the same type.
     */
    private void addBiddingFromJson(String json, int type) {
        if (!TextUtils.isEmpty(json)) {
            if (biddingInfos == null) {
                biddingInfos = new HashMap<>();
            }
            BootBiddingBean bean = JsonUtil.fromJson(json, BootBiddingBean.class);
            BiddingInfo info = new BiddingInfo(type, BiddingResult.getBiddingTag(type), bean);
            biddingInfos.put(type, info);
        }
    }

    private void addBiddingInfo(BootBiddingBean bean, int type) {
        // A null bean leaves any existing entry for that type untouched.
        if (bean != null) {
            if (biddingInfos == null) {
                biddingInfos = new HashMap<>();
            }
            BiddingInfo info = new BiddingInfo(type, BiddingResult.getBiddingTag(type), bean);
            biddingInfos.put(type, info);
        }
    }

    private void removeBiddingInfo(int type) {
        if (biddingInfos != null) {
            biddingInfos.remove(type);
        }
    }

    /**
     * Created lazily by applyConfigData the first time a config enables ipdx.
     */
    private IpdxManager ipdxManager;
}
