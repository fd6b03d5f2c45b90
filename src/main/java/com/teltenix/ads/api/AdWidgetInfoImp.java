/*
 * An ad's display data, carried between Android components as a Parcelable and read by the player
 * and renderers. Most members are getters. Only the pause type, the values tag and the widget type
 * can be set. setWidgetType is declared to return an AdWidgetInfoImp, so a call can be chained
 * with other calls.
 */
package com.teltenix.ads.api;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.ssp.AdError;

public interface AdWidgetInfoImp extends Parcelable {
    /**
     * String player-type tags for auto-play, pre-roll, offline, mid-roll and interactive video.
     * The interface only declares them and does not use them.
     */
    public static final String PLAYER_TYPE_AUTO_VIDEO = "AUTO_VIDEO";
    public static final String PLAYER_TYPE_PRE_VIDEO = "PRE_VIDEO";
    public static final String PLAYER_TYPE_OFF_VIDEO = "OFF_VIDEO";
    public static final String PLAYER_TYPE_MID_VIDEO = "MID_VIDEO";
    public static final String PLAYER_TYPE_INTERECT_VIDEO = "INTERECT_VIDEO";
    /**
     * Integer resource kinds: 0 is an image, 1 a video, and 2 and 3 are a video with a full-screen
     * or half-screen H5 page.
     */
    public static final int RES_TYPE_IMAGE = 0;
    public static final int RES_TYPE_VIDEO = 1;
    public static final int RES_TYPE_VIDEO_FULLSCR_H5 = 2;
    public static final int RES_TYPE_VIDEO_HALFSCR_H5 = 3;

    boolean autoLand();
    int getAidColor();
    int getSchGuideM();
    int getSchGuideA();
    String getContLabel();
    int getPauseType();
    void setPauseType(int type);
    AwayAppType getAwayAppType();
    String getClickUrl();
    String getClickThrought();
    String getValuesTag();
    void setValuesTag(String tag);
    String getCid();
    String getMid();

    String getThumbnailPic();

    String getWidgetType();

    AdWidgetInfoImp setWidgetType(String widgetType);

    CornerType getCornerType();


    int getResType();

    @Nullable
    String getUuid();

    @Nullable
    LoaderInterface getLoaderInterface();

    @Nullable
    String getTitleText();

    @Nullable
    String getAdLogoAndOriginName();

    /**
     * 获取错误结果。
     */
    AdError getAdError();

    boolean isAdComplete();

    boolean isPlayerUse();

    @Nullable
    String getDiscription();

    /***
     *获取广告剩余时间
     ***/
    @Nullable
    int getAdDurationRemain();

    @Nullable
    String getAdOrigin();

    @Nullable
    String getResourceUrl();

    boolean isAdLogEnnable();
}
