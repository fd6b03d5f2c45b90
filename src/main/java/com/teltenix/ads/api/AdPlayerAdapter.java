/*
 * Links the ad code to the host video player. Callers read the player's state through the query
 * methods and report ad events back through the onAdListener overloads, gotoMiniProgram,
 * requestChangeSize and onUpdateStatus. Every method has a no-op or fixed default, so a subclass
 * overrides only what its player supports. An adapter that overrides nothing reports content as
 * playing in full screen, with zero size, position and duration. AdEventType names each
 * notification, and the argument type decides which onAdListener overload receives it: a single
 * widget, a list of widgets or a custom boot bean.
 */
package com.teltenix.ads.api;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.net.bean.CustomBootAdBean;
import com.cyvenor.adv.base.AdController;

import java.util.List;

public abstract class AdPlayerAdapter {
    /**
     * The only kind of target that gotoMiniProgram can be asked to open.
     */
    public enum MiniProgramType {
        TYPE_MINIPROGRAM
    }

    /**
     * Event codes passed to the onAdListener overloads and to getAdViewParentCover; they cover
     * requests, playback, rendering, floating layers, cover and jump notifications.
     */
    public enum AdEventType {
        START_POSITIVE_REQUESTED,
        ON_CLICK_AUTOPLAYERVIEW,
        VIP_START_POSITIVE_REQUESTED,
        PAUSE_POSITIVE_REQUESTED,
        START_PLAY_AD,
        RESUME_POSITIVE_REQUESTED,
        ON_FOCUSHEAD_COMPLETE,
        FULLSCREEN_REQUESTED,
        USER_CLICK_FREEICON_REQUESTED,
        BACK_BUTTON_REQUEST,
        PLAYER_PROGRESS_UPDATE,
        ON_RESUME_BYUSER,
        ON_PAUSE_BYUSER,

        AD_PLAYER_FREE_NOTICE,
        AD_REQUEST_SUCCESS,
        AD_REQUEST_FAIL,
        AD_PRE_REQUEST_REACTDATA_SUCCESS,
        AD_PLAYER_ON_FIRST_FRAME,
        AD_BACK_PICTURE_IS_SHOW,
        AD_REQUEST_NET_CALLBACK,
        VIDEO_AD_START,
        AD_FINISH,
        CLOSE_AD,
        CLICK_AD,
        PRE_AD_PLAYER_ERROR,
        PRE_AD_PLAY_COMPLETE,
        AD_RESOURCE_READY,

        NO_PRE_AD,

        /**
         * 执行到vip界面的跳转
         */
        JUMP_VIP,

        /**
         * 执行自定义scheme 跳转
         */
        JUMP_SCHEMA,
        JUMP_HARFSCREEN_SCHEMA,
        JUMP_SHOWTIME_HARFSCREEN_SCHEMA,

        /**
         * 加载半窗H5
         */
        LOAD_HARFSCREEN_SCHEMA,
        AD_COUNTDOWN_NOTIFY,
        /**
         * H5飘屏通知
         */
        @Deprecated
        RENDER_FLOAT_WEBVIEW_NOTIFY,

        DESPEAR_FLOAT_SCHEME_NOTIFY,

        RENDER_FLOAT_SCHEME_NOTIFY,

        DESPEAR_FLOAT_NOTIFY,
        ALL_FLOAT_DESPEAR_NOTIFY,
        APPEAR_FLOAT_NOTIFY,
        AD_RENDER_READY,
        AD_RENDER_SUCCESS,
        AD_RENDER_FAIL,
        AD_PAUSED_SUCCESS,
        AD_HAS_AIAD,

        AD_NO_AIAD,
        AD_HAS_ADS,
        AD_NO_ADS,
        AD_REQUEST_START_SHOWTIME,
        AD_REQUEST_FINISH_SHOWTIME,
        AD_REQUEST_CLOSE_CLICKURL,
        AD_HAS_FOCUS,
        START_PLAY_SLIDE_AD,
        SLIDE_AD_FINISH,
        SLIDE_AD_PLAY_ERROR,
        CLOSE_PAUSE_AD,
        AD_REQUEST_HALF_COVER,
        AD_REQUEST_FULL_COVER,
        AD_COVER_FINISH,
        AD_COVER_START,
        AD_INTERACTION_START,
        AD_INTERACTION_OVER,
        SHOW_MANGO_WIKI_SCHEME_NOTIFY,
        DISPEAR_MANGO_WIKI_SCHEME_NOTIFY,
        AD_REQUEST_SHRINK_SIZE,
        AD_REQUEST_RESUME_SIZE,
        AD_REQUEST_TOUCH_EVENT,
        AD_RELEASE_TOUCH_EVENT,
        AD_VIP_TEXT_SHOW_EVENT,
        AD_NOTIFY_DIANA,
        AD_NOTIFY_HIDE_HALF_WEB,
        /**
         * imax 启动流程
         */
        IMAX_BOOT_JUMP,
        AD_BACK_PICTURE_IS_FINISH,

        /**
         * 请求半屏广告事件
         */
        HALFSCREEN_REQUESTED,

        AD_COUNT_CLICK,
        AD_PAUSEAD_REPLAYER,
        AD_PREPARED,
        IMAGE_AD_START
    }


    /**
     * Defaults to true, so until it is overridden a caller always sees the main content as
     * playing.
     */
    public boolean isContentPlaying() {
        return true;
    }

    /**
     * Width and height both default to 0 until a subclass reports the real video size.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoFormat() {
        return 1;
    }

    /**
     * Position and duration default to 0, so progress derived from them stays at zero unless a
     * subclass supplies real values.
     */
    public int getContentCurrentPosition() {
        return 0;
    }

    public int getContentDuration() {
        return 0;
    }

    /**
     * The default player counts as full screen but not as multi-screen.
     */
    public boolean isFullScreen() {
        return true;
    }

    public boolean isMutilScreen() {
        return false;
    }

    public boolean isOpenBarrage() {
        return true;
    }

    /**
     * 是否全屏状态切换按钮是否显示
     */
    public boolean isVideoFullScreenSwitchOn() {
        return false;
    }

    /**
     * 广告播放器界面更新回调
     */
    public void onUpdateStatus(boolean isadplay, boolean isAdprepair, boolean isNoAd) {

    }

    public int getDefinition() {
        return 1;
    }

    /**
     * 1.0f is normal playback speed.
     */
    public float getPlaySpeed() {
        return 1.0f;
    }

    /**
     * 获取播放器提供的播放视频截图
     */
    public Bitmap getSnapshot(int frameWidth, int frameHeight) {
        return null;
    }

    public void onPCornerPrepared(AdController controller) {
    }

    public void onADLoaded(List<AdController> adControllerList) {

    }

    public boolean isContentResourceAvailable() {
        return true;
    }

    /**
     * A void callback despite its name: it receives the ad completion flag and does not return it.
     */
    public void isAdComplete(boolean complete) {}

    public void gotoMiniProgram(MiniProgramType miniProgramType, String path, String awayAppId, AwayAppType awayAppType) {

    }

    public void requestChangeSize(boolean isFakeFullscreen,float ratio) {

    }

    /**
     * Both overloads return null by default, meaning no parent container is supplied. They are
     * independent, so overriding one does not change what the other returns.
     */
    public ViewGroup getAdViewParentCover(AdEventType evenType) {
        return null;
    }

    public ViewGroup getAdViewParentCover(AdEventType evenType, LoaderInterface loaderInterface) {
        return null;
    }

    /**
     * The onAdListener overloads are picked at compile time by the static type of the second
     * argument. A bare null literal would be ambiguous between them, so callers must pass a typed
     * value or cast.
     */
    public void onAdListener(AdPlayerAdapter.AdEventType evenType, @Nullable AdWidgetInfoImp adWidgetInfo) {

    }



    public void onAdListener(AdEventType evenType, @Nullable List<AdWidgetInfo> adWidgetInfo) {

    }


    public void onAdListener(AdEventType evenType, @Nullable CustomBootAdBean customBootAdBean) {

    }

    /**
     * 是否能够显示浮窗
     */
    public boolean canDisplayFloatAd() {
        return true;
    }
}
