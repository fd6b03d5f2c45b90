/*
 * Holds device and app identity for the SDK plus the offset between local and server time.
 * getInformation builds a fresh snapshot from an existing model's ids. It adds the current time,
 * screen size, device name and model, app version, package name, platform, and root and emulator
 * flags, all as strings. Package data comes through DolphinManager's context, and emulator
 * detection reads Android system properties by reflection.
 */
package com.cyvenor.dolphin.bean;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvenor.dolphin.manager.DolphinManager;
import com.cyvenor.dolphin.utils.DeviceUtils;
import com.cyvenor.dolphin.utils.RootUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public class MGDolphinSDKModel implements Serializable {

    private String did;
    private String ui;
    private int aid;
    private int serverId;//默认是0。
    private String at;
    private int seqId = 0;
    private String av;
    private String ds;
    private String dn;
    private String dm;
    private String sv;
    private String dp;
    private String dj;
    private String dsi;
    private String pn;

    private long diff;// 本地和服务器差值

    public MGDolphinSDKModel(String ui) {
        this.ui = ui;
    }

    public MGDolphinSDKModel(String did, String ui, int aid, int serverId) {
        this.did = did;
        this.ui = ui;
        this.aid = aid;
        this.serverId = serverId;
    }

    public MGDolphinSDKModel(String did, String ui, int aid, int serverId,int diff) {
        this.did = did;
        this.ui = ui;
        this.aid = aid;
        this.serverId = serverId;
        // The int diff argument is widened to long.
        this.diff = diff;
    }

    //版本名按数字解析后取整数部分，解析失败时为 0
    public static int getAppVersion() {
        int version = 0;
        try {
            // A null context leaves 0 instead of throwing.
            if (null != DolphinManager.getInstance().getContext()) {
                PackageInfo packageInfo = DolphinManager.getInstance().getContext().getPackageManager().getPackageInfo(DolphinManager.getInstance().getContext().getPackageName(), 0);
                if (!TextUtils.isEmpty(packageInfo.versionName)){
                    // Example: "6.3" gives 6, while "6.3.1" fails to parse and leaves 0.
                    version = (int) Double.parseDouble(packageInfo.versionName);
                }
            }
        } catch (Exception e) {

        }
        return version;
    }

    //采集设备与应用信息
    public static MGDolphinSDKModel getInformation(MGDolphinSDKModel model) {
        // Only did, ui, aid and serverId are copied. diff, seqId and sv keep their defaults of 0,
        // 0 and null in the snapshot.
        MGDolphinSDKModel mgDolphinSdkModel = new MGDolphinSDKModel(model.getDid(),model.getUi(),model.getAid(),model.getServerId());
        mgDolphinSdkModel.setAt(String.valueOf(System.currentTimeMillis()));
        // The context is used here with no null check, so DolphinManager must already hold a
        // context.
        DisplayMetrics displayMetrics = DolphinManager.getInstance().getContext().getResources().getDisplayMetrics();

        // Width and height in pixels with a space between them, e.g. "1080 2340".
        mgDolphinSdkModel.setDs(displayMetrics.widthPixels+" "+displayMetrics.heightPixels);
        mgDolphinSdkModel.setDn(DeviceUtils.getDeviceName());
        mgDolphinSdkModel.setDm(Build.MODEL);
        // A failed version read becomes "0", and a failed package name read becomes an empty
        // string.
        mgDolphinSdkModel.setAv(getAppVersion() + "");
        mgDolphinSdkModel.setPn(getPackageName() + "");
        mgDolphinSdkModel.setDp("Android");
        if (RootUtils.isRooted()){
            mgDolphinSdkModel.setDj("1");
        }else {
            mgDolphinSdkModel.setDj("0");
        }
        // The check runs on the passed model but uses none of its fields.
        if (model.checkEmulator()){
            mgDolphinSdkModel.setDsi("1");
        }else {
            mgDolphinSdkModel.setDsi("0");
        }
        return mgDolphinSdkModel;
    }

    /**
     * Returns the package name from PackageInfo. It returns an empty string when the context is
     * missing, the lookup throws, or the name is empty.
     */
    public static String getPackageName(){
        try {
            if (null != DolphinManager.getInstance().getContext()) {
                PackageInfo packageInfo = DolphinManager.getInstance().getContext().getPackageManager().getPackageInfo(DolphinManager.getInstance().getContext().getPackageName(), 0);
                if (!TextUtils.isEmpty(packageInfo.packageName)){
                    return packageInfo.packageName;
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    //通过反射读取系统属性
    private String getSystemProperty(String propName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
        // get is static, so invoke ignores the Class object passed as receiver. Reflection
        // failures reach the caller as checked exceptions.
        return (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, propName);
    }

    public boolean checkEmulator() {
        try {
            // All three properties are read before any decision, so an exception from any read,
            // even after a match, makes the method return false.
            boolean goldfish = getSystemProperty("ro.hardware").contains("goldfish");
            boolean emulator = getSystemProperty("ro.kernel.qemu").length() > 0;
            boolean sdk = getSystemProperty("ro.product.model").equals("sdk");
            if (emulator || goldfish || sdk) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public int getAid() {
        return aid;
    }

    public String getAt() {
        return at;
    }

    public String getAv() {
        return av;
    }

    public String getDid() {
        return did;
    }

    public long getDiff() {
        return diff;
    }

    public String getDj() {
        return dj;
    }

    public String getDm() {
        return dm;
    }

    public String getDn() {
        return dn;
    }

    public String getDp() {
        return dp;
    }

    public String getDs() {
        return ds;
    }

    public String getDsi() {
        return dsi;
    }

    public String getPn() {
        return pn;
    }

    public int getSeqId() {
        return seqId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getSv() {
        return sv;
    }

    public String getUi() {
        return ui;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public void setDsi(String dsi) {
        this.dsi = dsi;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }
}
