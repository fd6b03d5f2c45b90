/*
 * A process-wide singleton that records screen size and the device identifiers saved in shared
 * preferences when it is first built. It also derives a stable hashed device id. getUniqueEncodeId
 * returns the stored hash if one exists; otherwise it hashes the ANDROID_ID, or a random UUID when
 * that id is missing or rejected, and saves the result for later launches.
 */
package com.cyvenor.groot.base.utils;

import com.cyvenor.diana.sdk.utils.Md5Utils;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.groot.arch.BaseApp;
import com.cyvenor.groot.arch.base.SPUtil;

import java.util.HashSet;
import java.util.UUID;

public final class DeviceFactory {
    /**
     * These identifier values are rejected as device ids; getUniqueEncodeId checks the ANDROID_ID
     * against this set.
     */
    public final static HashSet<String> invalidImeis;

    static {
        invalidImeis = new HashSet<>();
        invalidImeis.add("000000000000000");
        invalidImeis.add("012345678912345");
        invalidImeis.add("812345678912345");
        invalidImeis.add("867731020001006");
        invalidImeis.add("865407010000009");
        invalidImeis.add("00000000");
        invalidImeis.add("812345678912343");
        invalidImeis.add("0");
        invalidImeis.add("111111111111111");
        invalidImeis.add("111111111111119");
        invalidImeis.add("865166026030406");
        invalidImeis.add("864892020288317");
    }

    /**
     * These are shared-preference keys. Only UNIQUE_ENCODE is written in this class; the others
     * are only read in the constructor.
     */
    private final static String UNIQUE_ID = "pref_device_info_unique_id_v1";
    private final static String IMEI = "pref_device_info_imei";
    private final static String ANDROID_ID = "pref_device_info_android_id";
    private final static String UNIQUE_ENCODE = "pref_device_info_unique_encode";

    public int screenWidth;
    public int screenHeight;
    @Nullable
    public String uniqueId;
    public String imei;
    public String androidId;
    public String uniqueEncode;
    @NonNull
    public Context context;

    @Nullable
    public static volatile DeviceFactory instance;

    /**
     * Screen size is captured once here and never updated afterwards.
     */
    public DeviceFactory() {
        context = BaseApp.Companion.getApp();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        uniqueId = SPUtil.getShareData(context, UNIQUE_ID, "").toString();
        imei = SPUtil.getShareData(context, IMEI, "").toString();
        androidId = SPUtil.getShareData(context, ANDROID_ID, "").toString();
        uniqueEncode = SPUtil.getShareData(context, UNIQUE_ENCODE, "").toString();
    }

    @NonNull
    public static DeviceFactory getInstance() {
        // Double-checked locking is used here; the volatile field makes sure other threads see a
        // fully built instance.
        if (instance == null) {
            synchronized (DeviceFactory.class) {
                if (instance == null) {
                    instance = new DeviceFactory();
                }
            }
        }
        return instance;
    }

    public synchronized String getUniqueEncodeId() {
        // A saved hash, whether loaded in the constructor or set by an earlier call, skips every
        // lookup below.
        if (!TextUtils.isEmpty(uniqueEncode)) {
            return uniqueEncode;
        }

        String androidId = null;
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 部分设备共用的固定android_id视为无效
            if (TextUtils.equals("9774d56d682e549c", androidId)) {
                androidId = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A random UUID replaces an id that is empty, was cleared above, or appears in the
        // rejected set. Because the hash is stored below, even a random id stays the same while
        // that preference exists.
        if (TextUtils.isEmpty(androidId) || invalidImeis.contains(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        // The chosen string is hashed and saved, so later calls in this process and in new
        // processes return it from the first branch.
        uniqueEncode = Md5Utils.stringMd5(androidId);
        SPUtil.putShareData(context, UNIQUE_ENCODE, uniqueEncode);

        return uniqueEncode;
    }
}
