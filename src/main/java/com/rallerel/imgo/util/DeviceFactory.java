/*
 * Produces device identifiers and a stable unique ID, caching each value in the fields of a lazily
 * created singleton and in PreferencesUtil. The constructor seeds the fields from stored
 * preferences. While forceIntercept is true, getAndroidId and getSystemDeviceId return "";
 * otherwise proxyMode decides whether to re-read, reuse memory or reuse storage. getUniqueId and
 * getUniqueIdForQ chain these sources, fall back to a random UUID and normalize the result to at
 * most 16 alphanumeric characters, while getUniqueEncode hashes the Android ID.
 */
package com.rallerel.imgo.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.rallerel.imgo.BaseApplication;

import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

public final class DeviceFactory {

    /**
     * Identifier strings treated as if empty; getUniqueEncode, getUniqueId and getUniqueIdForQ
     * replace any match with a random UUID. loadAndroidId returns "0" on failure, and "0" is in
     * this set.
     */
    public static final HashSet<String> invalidIds = new HashSet<>();

    static {

        invalidIds.add("000000000000000");
        invalidIds.add("012345678912345");
        invalidIds.add("812345678912345");
        invalidIds.add("867731020001006");
        invalidIds.add("865407010000009");
        invalidIds.add("00000000");
        invalidIds.add("812345678912343");
        invalidIds.add("0");
        invalidIds.add("111111111111111");
        invalidIds.add("111111111111119");
        invalidIds.add("865166026030406");
        invalidIds.add("864892020288317");
    }

    // 代理模式取值
    private static final int MODE_PROXY_INIT_EMPTY              = 1;    // 每次都重新读取
    /**
     * The mode values are 1, 2 and 4; setProxyMode accepts only these three.
     */
    private static final int MODE_PROXY_INIT_SAMPLE             = 2;    // 内存无值时优先读取缓存
    private static final int MODE_PROXY_EXPORT_FAKE_DATA        = 4;    // 内存无值时读取一次

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    @Nullable
    public static volatile DeviceFactory instance;

    // 代理模式
    public int proxyMode = MODE_PROXY_EXPORT_FAKE_DATA;
    // 验证数据
    public String imei;
    public String androidId;
    public String uniqueEncode;
    public String systemDeviceId;
    @Nullable
    public String uniqueId;

    public int screenWidth, screenHeight;
    @NonNull
    public Context context;

    // 为true时不读取设备标识
    public boolean forceIntercept = true;

    @NonNull
    public static DeviceFactory getInstance() {
        if (instance == null) {
            synchronized (DeviceFactory.class) {
                if (instance == null) {
                    instance = new DeviceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * BaseApplication.getContext() must already be available, since context is dereferenced
     * immediately for display metrics; systemDeviceId is not restored here, unlike the other
     * identifiers.
     */
    public DeviceFactory() {
        context = BaseApplication.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.uniqueId = PreferencesUtil.getString("pref_device_info_unique_id_v1", null);
        this.imei = PreferencesUtil.getString("pref_device_info_imei", null);
        this.androidId = PreferencesUtil.getString("pref_device_info_android_id", null);
        this.uniqueEncode = PreferencesUtil.getString("pref_device_info_unique_encode", null);
        if (PreferencesUtil.hasKey("pref_system_proxy_mode")) {
            // Goes through setProxyMode, so an out-of-range stored number is ignored and the
            // default mode 4 stays.
            setProxyMode(PreferencesUtil.getInt("pref_system_proxy_mode", MODE_PROXY_EXPORT_FAKE_DATA));
        }
        //  初始化时，仅在ForceIntercept配置项存在下读取值
        if (PreferencesUtil.hasKey("pref_system_force_intercept")) {
            forceIntercept = PreferencesUtil.getBoolean("pref_system_force_intercept", true);
        }
    }

    public static boolean isAndroidQSdk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public final boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 刷新强制拦截值
     */
    public final void refreshForceIntercept() {
        // Re-reads only while the flag is true, so this method never turns it back on once it is
        // false; a missing key keeps the current value.
        if (forceIntercept) {
            if (PreferencesUtil.hasKey("pref_system_force_intercept")) {
                forceIntercept = PreferencesUtil.getBoolean("pref_system_force_intercept", true);
            }
        }
    }

    /**
     * 获取Android ID，按代理模式决定是否重新读取
     */
    public String getAndroidId() {
        refreshForceIntercept();
        if (forceIntercept) return "";
        // With the default mode 4 and an ID restored by the constructor, the stored value is
        // returned without a system read. Mode 1 reads and stores on every call. Mode 2 prefers
        // the stored key when memory is null. Any other mode leaves androidId as is.
        switch(proxyMode) {
            case MODE_PROXY_INIT_EMPTY:
                androidId = loadAndroidId();
                break;
            case MODE_PROXY_INIT_SAMPLE:
                if (androidId == null) {
                    if (PreferencesUtil.hasKey("pref_device_info_android_id")) {
                        androidId = PreferencesUtil.getString("pref_device_info_android_id", "");
                    } else {
                        androidId = loadAndroidId();
                    }
                }
                break;
            case MODE_PROXY_EXPORT_FAKE_DATA:
                if (androidId == null) {
                    androidId = loadAndroidId();
                }
                break;
        }
        return androidId;
    }

    public final String loadAndroidId() {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read yields "0", which invalidIds rejects, so callers that check the set
            // fall back to a UUID.
            androidId = "0";
        }
        // Null becomes "", so neither the stored value nor the result is ever null here.
        if (androidId == null) {
            androidId = "";
        }
        // Every load overwrites the stored value, which mode 2 and the next constructor run read
        // back.
        PreferencesUtil.putString("pref_device_info_android_id", androidId);
        return androidId;
    }

    /**
     *  MD5(Android ID)，无有效Android ID时使用随机UUID
     */
    public String getUniqueEncode() {
        // The constructor also restores this field from storage, so once a value has been stored,
        // later instances reuse it instead of hashing again.
        if (!TextUtils.isEmpty(uniqueEncode)) {
            return uniqueEncode;
        }
        String androidId = null;
        try {
            androidId = getAndroidId();
            // This one Android ID value is treated as absent.
            if (TextUtils.equals("9774d56d682e549c", androidId)) {
                androidId = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With forceIntercept true, getAndroidId gives "", so the digest is of a random UUID and
        // differs between installs.
        if (TextUtils.isEmpty(androidId) || invalidIds.contains(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        uniqueEncode = Md5Util.md5Utf8(androidId);
        PreferencesUtil.putString("pref_device_info_unique_encode", uniqueEncode);
        return uniqueEncode;
    }

    /**
     * 优先使用OAID的MD5，否则使用系统设备ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @NonNull
    public final String getMd5DeviceId() {
        String md5DeviceId = "";
        try {
            // The OAID digest comes out in Md5Util's radix-32 form, one character per digest byte,
            // so 16 characters.
            String originalDeviceId = getMiitId();
            if (!TextUtils.isEmpty(originalDeviceId)) {
                md5DeviceId = Md5Util.md5Radix32(originalDeviceId);
            }
            // An empty OAID falls back to the system device ID, which is "" while forceIntercept
            // is true.
            if (TextUtils.isEmpty(md5DeviceId)) {
                md5DeviceId = getSystemDeviceId();
                if (md5DeviceId == null) {
                    return "";
                }
            }
            return md5DeviceId;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return md5DeviceId;
        }
    }

    /**
     * 移动安全联盟
     * @return OAID
     */
    public String getMiitId() {
        return MiitHelper.getInstance().getOaid();
    }

    /**
     * 获取系统ID
     * @return IMEI 或 ""
     */
    public String getSystemDeviceId() {
        refreshForceIntercept();
        if (forceIntercept) return "";
        // Same mode logic as getAndroidId under key pref_system_device_id; because the constructor
        // does not restore systemDeviceId, mode 4 performs one real read per instance.
        switch(proxyMode) {
            case MODE_PROXY_INIT_EMPTY:
                systemDeviceId = loadSystemDeviceId();
                break;
            case MODE_PROXY_INIT_SAMPLE:
                if (systemDeviceId == null) {
                    if (PreferencesUtil.hasKey("pref_system_device_id")) {
                        systemDeviceId = PreferencesUtil.getString("pref_system_device_id", "");
                    } else {
                        systemDeviceId = loadSystemDeviceId();
                    }
                }
                break;
            case MODE_PROXY_EXPORT_FAKE_DATA:
                if (systemDeviceId == null) {
                    systemDeviceId = loadSystemDeviceId();
                }
                break;
        }
        LogUtil.log("DeviceFactory", "getSystemDeviceId()  mSystemDeviceId = " + systemDeviceId);
        return systemDeviceId;
    }

    public final String loadSystemDeviceId() {
        String systemDeviceId = null;
        // The device ID is read only with READ_PHONE_STATE granted and below Android Q; otherwise,
        // or on an exception, the result is "".
        if (hasPhoneStatePermission()) {
            try{
                if (!isAndroidQDevice()) {
                    systemDeviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } else {
                    systemDeviceId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (systemDeviceId == null) {
            systemDeviceId = "";
        }
        // Stored even when "", so mode 2 later reuses an empty value rather than retrying.
        PreferencesUtil.putString("pref_system_device_id", systemDeviceId);
        return systemDeviceId;
    }

    /**
     * 获取唯一ID，Android Q及以上走单独逻辑
     */
    @NonNull
    public String getUniqueId() {
        // A value restored by the constructor returns immediately, so the Q and pre-Q branches run
        // only when nothing was stored.
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        if (isAndroidQSdk()) {
            return getUniqueIdForQ();
        }
        String str = null;
        // In debug mode no device identifiers are read, and the result is built from a random
        // UUID.
        if (!AppBaseInfoUtil.isDebugMode()) {
            try {
                if (hasPhoneStatePermission()) {
                    str = getSystemDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(str)) {
                try{
                    str = getAndroidId();
                    if (TextUtils.equals("9774d56d682e549c", str)) {
                        str = null;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(str) || invalidIds.contains(str)) {
            str = UUID.randomUUID().toString();
        }
        // Pre-Q IDs get an "i" prefix before truncation to 16; e.g. UUID 3f2a9c1e-4b7d-4c2a-...
        // becomes "i3f2a9c1e-4b7d-4", and its two dashes are then replaced.
        str = "i" + (str != null ? str : "");
        if (str.length() > 16) {
            str = str.substring(0, 16);
        }
        int len = str.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Each non-alphanumeric character is replaced by a random one, so the length is kept
            // but the mapping is not repeatable; storing the result is what keeps it stable.
            if (isAlphanumeric(ch)) {
                sb.append(ch);
            } else {
                ch = randomSafeChar();
                sb.append(ch);
            }
        }
        this.uniqueId = sb.toString();
        PreferencesUtil.putString("pref_device_info_unique_id_v1", this.uniqueId);
        return this.uniqueId;
    }

    /**
     * Android Q及以上获取唯一ID：OAID的MD5 → 系统设备ID → Android ID → UUID
     */
    @NonNull
    public final String getUniqueIdForQ() {
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        String str = null;
        try {
            if (!AppBaseInfoUtil.isDebugMode()) {
                // Fallback order: OAID digest or system device ID via getMd5DeviceId, then Android
                // ID, then a random UUID; no "i" prefix is added on this path.
                str = getMd5DeviceId();
                if (TextUtils.isEmpty(str)) {
                    str = getAndroidId();
                    if (TextUtils.equals("9774d56d682e549c", str)) {
                        str = null;
                    }
                }
            }
            if (TextUtils.isEmpty(str) || invalidIds.contains(str)) {
                str = UUID.randomUUID().toString();
            }
            if (str.length() > 16) {
                str = str.substring(0, 16);
            }
            int len = str.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                char ch = str.charAt(i);
                if (isAlphanumeric(ch)) {
                    sb.append(ch);
                } else {
                    ch = randomSafeChar();
                    sb.append(ch);
                }
            }
            uniqueId = sb.toString();
            PreferencesUtil.putString("pref_device_info_unique_id_v1", uniqueId);
        } catch (Throwable e) {
            // Any Throwable skips the assignment, and uniqueId is returned unchanged.
            e.printStackTrace();
        }
        return uniqueId;
    }

    public final boolean isAndroidQDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public final boolean isAlphanumeric(char c) {
        return (c >= '0' && c <= '9')
                || (c >= 'A' && c <= 'Z')
                || (c >= 'a' && c <= 'z');
    }

    public final char randomSafeChar() {
        Random r = new Random();
        // The category is chosen first, so each digit has probability 1/30 and each letter 1/78.
        int i = r.nextInt(3);
        if ( i == 0) {
            return (char) (r.nextInt(10) + '0');
        } else if (1 == i) {
            return (char) (r.nextInt(26) + 'A');
        } else {
            return (char) (r.nextInt(26) + 'a');
        }
    }

    public void setProxyMode(int mode) {
        if (mode != MODE_PROXY_INIT_EMPTY
                && mode != MODE_PROXY_INIT_SAMPLE
                && mode != MODE_PROXY_EXPORT_FAKE_DATA) {
            return;
        }
        // Writes to storage only on a real change, so setting the current mode again stores
        // nothing.
        if (proxyMode != mode) {
            proxyMode = mode;
            PreferencesUtil.putInt("pref_system_proxy_mode", proxyMode);
        }
    }
}
