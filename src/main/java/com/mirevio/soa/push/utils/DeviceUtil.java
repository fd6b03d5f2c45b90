/*
 * Decides whether the device can use Huawei push by chaining four checks: the build brand, an EMUI
 * API level read from a hidden system property, the presence of the com.huawei.hwid package, and a
 * HuaweiApiAvailability query. Each probe catches its own errors and reports false, so callers
 * only ever get a boolean.
 */
package com.mirevio.soa.push.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.rallerel.imgo.BaseApplication;

import java.lang.reflect.Method;

/**
 * @packageName com.mirevio.soa.push.utils
 **/
public class DeviceUtil {

    /**
     * 判断是否是华为固件
     */
    public static boolean isHuawei() {
        // Lower-casing first makes the match case-insensitive, so brands such as "HONOR" or
        // "Huawei" both pass.
        String manufacturer = Build.BRAND.toLowerCase();
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }

    /**
     * 判断安装了EMUI
     */
    public static boolean isEmui() {
        int emuiApiLevel = 0;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            // SystemProperties is reached by reflection. A missing class or method, or a value
            // that is not a number, throws; the catch handles it and leaves the level at 0.
            emuiApiLevel = Integer.parseInt((String) method.invoke(cls, "ro.build.hw_emui_api_level"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return emuiApiLevel > 0;
    }

    /**
     * 判断手机是否有华为的移动服务
     */
    public static boolean hasHuaWeiMobileServer(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            // When the package is absent, NameNotFoundException lands in the catch, versionCode
            // stays 0 and the method returns false.
            PackageInfo info = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if(null != info) { // 判断版本号
                versionCode = info.versionCode;
                Log.i("hwid", versionCode + "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode > 0;
    }

    /**
     * 是否适用于huawei push固件
     */
    public static boolean isHuaweiFirmAndSupportPush(){
        Context context = BaseApplication.getContext();
        // The && order runs the cheap brand check first and queries HuaweiApiAvailability only
        // when every local probe passes; that last result must equal 0.
        return DeviceUtil.isHuawei() && DeviceUtil.isEmui() && DeviceUtil.hasHuaWeiMobileServer(context)
                && HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
    }

}
