/*
 * Holds tuning values sent by the server and registers them with ConnectionManager. When a server
 * timestamp is present, it also works out the offset between the device boot clock and server
 * time. It stores that offset on DolphinManager's SDK model and marks timing as calibrated, which
 * EventRecord.create relies on.
 */
package com.cyvenor.dolphin.bean;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvenor.dolphin.manager.ConnectionManager;
import com.cyvenor.dolphin.manager.DolphinManager;

import java.io.Serializable;

public class FaultTolerantBean implements Serializable {

    private int cd;
    private String cs;
    private int csdi;
    private long cts;
    private long diff;
    private int hb;
    private int rbd;
    private double rm;
    private int rmd;
    private int to;

    private final int mix_unit = 1;

    /**
     * requestTimestamp must come from SystemClock.elapsedRealtime when the request is sent,
     * because it is subtracted from that clock. Empty data does nothing.
     */
    public static void getFaultTolerantBean(String data, long requestTimestamp) {
        if (!TextUtils.isEmpty(data)) {
            FaultTolerantBean faultTolerant = new Gson().fromJson(data, FaultTolerantBean.class);
            // getCts returns FaultTolerant.CTS when cts is below 1, so this check also sees that
            // fallback.
            if (faultTolerant.getCts() != 0) {
                long localTimestamp = SystemClock.elapsedRealtime();//设备开机后经过的毫秒数
                // Server seconds become milliseconds, and half the round trip is added as the
                // transit time. Example: cts 1000, sent at 5000, now 5200 gives 1000000 + 100 -
                // 5200 = 994900. elapsedRealtime plus diff then tracks server milliseconds.
                long diff = (faultTolerant.getCts() * 1000 + (localTimestamp - requestTimestamp) / 2 - localTimestamp);//本地时间戳与服务器的差值
                faultTolerant.setDiff(diff);//设置进去
                MGDolphinSDKModel mgDolphinSDKModel = DolphinManager.getInstance().getMgDolphinSdkModel();
                mgDolphinSDKModel.setDiff(diff);
                DolphinManager.getInstance().setMgDolphinSdkModel(mgDolphinSDKModel);//设置进去
                // The diff is stored before timing is switched on, so a record created after the
                // switch never adds a stale diff.
                DolphinManager.getInstance().setTiming(true);
                //记录数据已进行校准，下次上报日志时候，可以直接拿 mgDolphinSdkModel 目前 getDiff 计算。
            }
            ConnectionManager.getInstance().setFaultTolerant(faultTolerant);
        }
    }

    public int getCd() {
        // Each getter treats values below 1 as unset and returns a default, 30 here. This includes
        // the 0 Gson leaves for a missing key.
        return cd < 1 ? 30 : cd;
    }

    public String getCs() {
        return TextUtils.isEmpty(cs) ? "SIGN_SECRET_PLACEHOLDER" : cs;
    }

    public int getCsdi() {
        return csdi < 1 ? 6 : csdi;
    }

    //服务器时间戳（秒）
    public long getCts() {
        return cts < 1 ? FaultTolerant.CTS : cts;
    }

    //差值
    public long getDiff() {
        return diff;
    }

    public int getHb() {
        return hb < 1 ? 60 : hb;
    }

    public int getRbd() {
        return rbd < 1 ? 3 : rbd;
    }

    public double getRm() {
        // Here 1 itself is also replaced, so the result is always above 1.
        return rm <= 1 ? 1.3 : rm;
    }

    public int getRmd() {
        return rmd < 1 ? 60 : rmd;
    }

    public int getTo() {
        return to < 1 ? 15 : to;
    }

    public void setCd(int cd) {
        this.cd = cd;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public void setCsdi(int csdi) {
        this.csdi = csdi;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public void setRbd(int rbd) {
        this.rbd = rbd;
    }

    public void setRm(double rm) {
        this.rm = rm;
    }

    public void setRmd(int rmd) {
        this.rmd = rmd;
    }

    public void setTo(int to) {
        this.to = to;
    }
}
