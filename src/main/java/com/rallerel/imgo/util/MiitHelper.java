/*
 * Keeps one process-wide holder for the device OAID and related SDK state, and routes identifier
 * results to callers. The private constructor seeds oaid, the init version, the cert version and
 * the cert info from PreferencesUtil, so a value saved by an earlier run is readable through
 * getOaid before any SDK call. SdkInitTask calls initSdk and then reports back through
 * dispatchSuccess or dispatchError, and both of these ignore a null listener. The static methods
 * only forward to the matching instance methods.
 */
package com.rallerel.imgo.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MiitHelper {

    public int certVersion;    //记录证书版本号
    public String certInfo;    //记录证书信息

    /**
     * Volatile, so a write made from the SDK callback is visible to getOaid readers on other
     * threads.
     */
    public volatile String oaid;
    public boolean sdkInitialized = false;
    public boolean certValid = false;
    public String initVersion; //SDK初始化版本

    /**
     * The instance is built when this nested class is first loaded, which happens on the first
     * getInstance call, so the JVM's class initialization gives lazy one-time creation.
     */
    public static class MiitHelperHolder {
        public static MiitHelper instance = new MiitHelper();

        public static MiitHelper getInstance() {
            return instance;
        }
    }

    public static MiitHelper getInstance() {
        return MiitHelperHolder.getInstance();
    }

    public static void notifySuccess(MiitHelper helper, OnIdentifierListener listener, String oaid) {
        helper.dispatchSuccess(listener, oaid);
    }

    public static void notifyError(MiitHelper helper, OnIdentifierListener listener, int code, String message) {
        helper.dispatchError(listener, code, message);
    }

    /**
     * Returns the value it stored, so the call can sit inside an expression.
     */
    public static String setOaid(MiitHelper helper, String oaid) {
        helper.oaid = oaid;
        return oaid;
    }

    public static int callInitSdk(MiitHelper helper, Context context, IIdentifierListener listener) {
        return helper.initSdk(context, listener);
    }

    public final void dispatchError(OnIdentifierListener listener, int code, String message) {
        if (null != listener) {
            listener.onError(code, message);
        }
    }

    public final void dispatchSuccess(OnIdentifierListener listener, String oaid) {
        if (null != listener) {
            listener.onIdsAvailable(oaid);
        }
    }

    private MiitHelper() {
        // A failure while reading preferences is only printed. The fields not yet assigned keep
        // their defaults: null for the strings and 0 for certVersion.
        try {
            this.oaid = PreferencesUtil.getString("pref_device_info_oaid", "");
            this.initVersion = PreferencesUtil.getString("pref_key_miit_sdk_init_version","");
            this.certVersion = PreferencesUtil.getInt("pref_key_miit_sdk_cert_version", 0);
            this.certInfo = PreferencesUtil.getString("pref_key_miit_sdk_cert_info", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 SDK，返回结果码
     */
    public final int initSdk(Context context, IIdentifierListener listener) {
        // The SDK result code is returned unchanged, and SdkInitTask.run decides which codes
        // become errors.
        return MdidSdkHelper.InitSdk(context, true, listener);
    }

    public interface OnIdentifierListener {
        void onIdsAvailable(String ids);

        void onError(int code, String message);
    }

    /**
     * callbackReceived lets SdkInitTask check, after initSdk returns, whether onSupport has
     * already run and reported. The package-private constructor limits subclassing to this
     * package.
     */
    public abstract static class SdkIdentifierListenerAdapter implements IIdentifierListener {
        public boolean callbackReceived = false;

        SdkIdentifierListenerAdapter() {}
    }


    public String getOaid() {
        return oaid;
    }
}
