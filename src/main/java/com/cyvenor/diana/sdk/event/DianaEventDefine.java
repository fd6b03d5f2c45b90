/*
 * Holds the string event names exchanged between the native SDK and its JavaScript sides, grouped
 * into nested interfaces by sender and receiver, such as SDK to Service or host to SDK. Only the
 * string values travel, so a receiver matches on the value and never on the constant name:
 * renaming a constant is harmless, but changing a value breaks whichever peer listens for it.
 * GameMsgHelper compares incoming message types against SDK2ToGameEvent and wraps its outgoing
 * messages under ON_WEB_VIEW_EVENT.
 */
package com.cyvenor.diana.sdk.event;

import androidx.annotation.Keep;

/**
 * @desc : Native , JsFramework(Service,Page)
 */
@Keep
public interface DianaEventDefine {

    /**
     * Service,Page
     */
    interface Service2PageEvent {
        String ON_SERVICE_READY = "onServiceReady";
    }

    /**
     * Page,Service
     */
    interface Page2ServiceEvent {
        String ON_VIEW_READY = "onViewReady";
        String ON_PAGE_NOT_FOUND = "onPageNotFound";
        String ON_UN_LOAD = "onUnload";
        String ON_PULL_DOWN_REFRESH = "onPullDownRefresh";
        String ON_APP_ROUTE = "onAppRoute";
    }

    /**
     * SDK,Service
     */
    interface SDK2ServiceEvent {
        String ON_APP_READY = "onAppReady";
        String ON_APP_SHOW = "onAppShow";
        String ON_APP_HIDE = "onAppHide";
        String ON_COMPONENT_VIDEO_START = "onComponentVideoStart";
        /**
         * The value sent is onComponentVideoPause, not a stop name, so listeners must match that
         * exact string.
         */
        String ON_COMPONENT_VIDEO_STOP = "onComponentVideoPause";
        String ON_COMPONENT_VIDEO_ERROR = "onComponentVideoError";
        String ON_COMPONENT_VIDEO_COMPLETE = "onComponentVideoComplete";
        String ON_COMPONENT_VIDEO_TICK = "onComponentVideoTick";
        String ON_SCREEN_RESIZE = "onResize";

        String ON_CONFIRM_PAY = "onConfirmPay";
        /**
         * Sent as onQueryOrderStatus, which differs from the constant name.
         */
        String ON_QUERY_PAY_RESULT = "onQueryOrderStatus";

        String ON_VOIP_CHAT_INTERRUPTED = "onVoIPChatInterrupted";
        String ON_VOIP_STATE_CHANGE = "onVoIPChatStateChanged";
        String ON_VOIP_CHAT_MEMBERS_CHANGE = "onVoIPChatMembersChanged";
        String ON_VOIP_VOLUME_CHANGED = "onVoIPChatSpeakersChanged";
        String SOCKET_STATE_CHANGE = "onSocketTaskStateChange";
    }

    /**
     * SDK,Page
     */
    interface SDK2PageEvent {
        String EVENT_ON_KEY = "onInputKey";
        String EVENT_ON_CONFIRM = "onInputConfirm";
        String EVENT_ON_UN_FOCUS = "onInputUnFocus";
        /**
         * Same string as the top-level ON_KEYBOARD_HEIGHT_CHANGED, so a receiver comparing values
         * cannot tell which of the two constants produced it.
         */
        String EVENT_ON_KEYBOARD_HEIGHT = "onKeyboardHeightChange";

    }

    /**
     * Values of the type field that GameMsgHelper.handleRoomEvent reads: HY_ROOM_QUITING returns
     * early there, HY_ROOM_ENTER drives the volume logic, and HY_QUIT is not checked in that
     * method.
     */
    interface SDK2ToGameEvent {
        String HY_QUIT = "HY_QUIT";
        String HY_ROOM_ENTER = "HY_ROOM_ENTER";
        String HY_ROOM_QUITING = "HY_ROOM_QUITING";
    }

    String onWebviewPageShow = "onWebviewPageShow";
    String onWebviewPageHide = "onWebviewPageHide";
    String onTabBarTap = "onTabBarTap";
    String onTabBarDoubleTap = "onTabBarDoubleTap";
    String onMiniProgramExit = "onMiniProgramExit";
    String ON_KEYBOARD_HEIGHT_CHANGED = "onKeyboardHeightChange";
    String ON_USER_CAPTURE_SCREEN = "onUserCaptureScreen";
    /**
     * Envelope event name: GameMsgHelper.sendWebViewEvent sends every message under it, with the
     * real type carried inside the JSON payload.
     */
    String ON_WEB_VIEW_EVENT = "onWebViewEvent";


    //支付回调
    interface Service2SDKEvent {
        String ON_GET_WECHAT_PAY_STATUS = "onWechatPayResult";
        String ON_CREATE_ORDER = "onCreateOrder";
        String ON_ABORT_PAY = "onAbortPay";
    }

    /**
     * SDK,MgTv
     */
    @Keep
    interface SDK2MgtvEvent {
        String ON_VIDEO_EVENT_OB_STATE_CHANGE = "onVideoEventObStateChange";
        String ON_DIANA_APP_CLOSING = "onDianaClosing";
    }

    /**
     * MgTv,SDK
     */
    @Keep
    interface Mgtv2SDKEvent {
        String ON_USER_CHANGED = "onUserChange";
        String ON_HOST_MESSAGE = "onHostMessage";
        String ON_HOST_TO_SDK_MSG = "onHostToSDKMsg";
        String ON_PLAY_VIDEO_START = "onPlayVideoStart";
        String ON_PLAY_VIDEO_STOP = "onPlayVideoStop";
        String ON_PLAY_VIDEO_TICK = "onPlayVideoTick";
        String ON_PLAY_VIDEO_CHANGED_CHANGED = "onPlayVideoChanged";
        String ON_PLAY_VIDEO_FULLSCREEN_CHANGED = "onPlayVideoFullscreenChanged";
        String ON_PLAY_VIDEO_RESUME = "onPlayVideoResume";
        String ON_PLAY_VIDEO_COMPLETE = "onPlayVideoComplete";
        String ON_PLAY_VIDEO_ERROR = "onPlayVideoError";
    }

    /**
     * SDK,MgTv HalfPage
     */
    @Keep
    interface HALF_DIANA_KEY {
        String VOD_PLAYER = "mgVodPlayer";
    }

    /**
     * @desc SDK多进程
     */
    @Keep
    interface SDK2HostProcessEvent {
        /**
         * Apart from checkUpdate, these values are wrapped in double underscores, which keeps them
         * distinct from every plain event name above.
         */
        String ON_GET_COMMON_PARAMS = "__get_common_params__";
        String ON_GET_USER_INFO = "__getUserInfo__";
        String ON_EVENT_TO_MAIN = "__onEventToMain__";
        String CHECK_UPDATE = "checkUpdate";
        String ON_API_CALL_ON_MAIN_SYNC = "__on_callFromMainSync";
        String ON_API_CALL_ON_MAIN = "__on_callFromMain";
    }
}
