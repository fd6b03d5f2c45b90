/*
 * Reduced view of a splash ad handed to callers, holding only click and jump data, title, origin,
 * error and a play position. build fills it from a CustomBootAdBean; the plain setters can fill it
 * directly. The Parcel constructor reads nothing, so any fields must be set after construction.
 */
package com.teltenix.net.bean;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ssp.AdError;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class ExSplashAdBean {

    public String pageUrl;
    public String jumpkind;
    public String jump_type;
    public String jumpid;
    public int transfer;

    /**
     * Field name matches its type name; it is reached only through setAdError here.
     */
    private AdError AdError;
    private boolean jumpConfirm = false;
    private long mAdCurrentPosition;
    private String title;
    private String origin;

    public ExSplashAdBean(Parcel in) {

    }

    public ExSplashAdBean() {

    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getJumpkind() {
        return jumpkind;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getJumpid() {
        return jumpid;
    }

    public int getTransfer() {
        return transfer;
    }

    /**
     * Returns the position stored by setAdCurrentPosition, in whatever unit the caller used.
     */
    public long getAdDurationRemain() {
        return mAdCurrentPosition;
    }

    public String getAdOrigin() {
        return origin;
    }

    public String getTitle() {
        return title;
    }

    public boolean needJumpConfirm() {
        return jumpConfirm;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setJumpkind(String jumpkind) {
        this.jumpkind = jumpkind;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public void setJumpid(String jumpid) {
        this.jumpid = jumpid;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public void setJumpConfirm(boolean jumpConfirm) {
        this.jumpConfirm = jumpConfirm;
    }

    public ExSplashAdBean setAdCurrentPosition(long adCurrentPosition) {
        mAdCurrentPosition = adCurrentPosition;
        return this;
    }

    public ExSplashAdBean setAdError(AdError adError) {
        AdError = adError;
        return this;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null bean returns at once and changes nothing. Copies page URL, jump type, origin, error
     * and title, and sets jumpConfirm only when the away-app type is YES. jumpkind, jumpid and
     * transfer are not copied and keep their earlier values. Calling it twice overwrites the
     * copied fields with the second bean's values.
     */
    public void build(CustomBootAdBean bootAdBean) {
        if (bootAdBean == null)
            return;
        setPageUrl(bootAdBean.getPageUrl());
        setJumpConfirm(bootAdBean.getAwayAppType() == AwayAppType.AWAY_APP_TYPE_YES);
        setJump_type(bootAdBean.getJump_type());
        setOrigin(bootAdBean.getAdOrigin());
        setAdError(bootAdBean.getAdError());
        setTitle(bootAdBean.getTitleText());
    }
}
