/*
 * Options holder passed to VideoControlUI.setupPlayer and on to the player; its flags choose
 * auto-play, looping, muting and which controls show.
 */
package com.cyvenor.diana.player;

import androidx.annotation.Keep;

@Keep
public final class VideoSetInfo {

    /**
     * Values for aspectRatio, which defaults to CONTAIN.
     */
    public static final short CONTAIN = 0;
    public static final short FILL = 1;
    public static final short COVER = 2;

    public long duration;
    public short aspectRatio = CONTAIN;
    /**
     * setupPlayer compares this to decide whether a new info replaces the current one.
     */
    public String src;
    public String title;
    public String videoId;
    public String coverUrl;
    public boolean isShowBaseCtrl = true;//显示基本ui
    public boolean isMuted = false;//是否静音
    public boolean isAutoPlay = false;//是否自动播放
    public boolean isLoop = false;//是否循环播放
    public boolean isShowFullBtn = true;//是否显示全屏按钮
    public boolean isShowMuteBtn = true;//是否显示静音按钮
    public int initTimeMills = 0;//设置初始偏移毫秒

    public int screenMark;
    public int definition;//清晰度


}
