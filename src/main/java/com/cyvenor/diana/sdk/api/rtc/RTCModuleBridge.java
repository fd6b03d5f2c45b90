/*
 * Exposes the VoIP chat and audio mixer calls of the web bridge and routes each one to one of two
 * RTC engine interfaces. Every call first needs the record-audio permission from the
 * PermissionSupport service in DianaOpenServiceRegistry. Once that permission is held or granted,
 * dispatchCall parses the JSON arguments and passes them to the current interface. joinVoIPChat
 * must come first, because it picks and initializes that interface; later calls fail with code
 * 1000 until it is running. The bridge also observes the host activity's lifecycle, to send
 * background and foreground events to the page and to leave the room on stop.
 */
package com.cyvenor.diana.sdk.api.rtc;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.rtc_s.SWRTCInterface;
import com.cyvenor.diana.sdk.api.webview.WebViewJSBridge;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;

import org.json.JSONObject;

public class RTCModuleBridge extends LocalApi implements LifecycleObserver {

    private static final String TAG = "RTCModuleBridge";

    public static final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Engine chosen by the last joinVoIPChat: 0 selects qnInterface and any other value selects
     * swInterface.
     */
    public int engineType = 0;

    /**
     * Handed to the chosen interface on each join and used for page lifecycle events; while it is
     * null, stop and resume send nothing.
     */
    public EventSender eventSender;
    /**
     * Null until the first joinVoIPChat, and every other API is rejected with code 1000 while it
     * is null.
     */
    public AbsRTCInterface currentInterface = null;
    /**
     * Both engines are built together with the bridge and kept for its lifetime; joining only
     * switches which one is current.
     */
    public AbsRTCInterface qnInterface = new QNRTCInterface();
    public AbsRTCInterface swInterface = new SWRTCInterface();

    @Override
    public String[] apis() {
        // Every name listed here enters through invoke and reaches the same routing in
        // dispatchCall.
        return new String[]{
                "joinVoIPChat",
                "exitVoIPChat",
                "updateVoIPChatMuteConfig",
                "getVoIPChatInterruptedInfo",
                "subscribeVoIPChatMembers",
                "createAudioMusicMixer",
                "createAudioEffectMixer",
                "removeAudioMusicMixer",
                "removeAudioEffectMixer",
                "joinVoIPChannel",
                "exitVoIPChannel"
        };
    }

    @Override
    public void invoke(IBridge bridge, final String apiName, final String data, @NonNull final ICallback callback) {
        MiniLog.debug(TAG, String.format("%s -> %s", apiName, data));
        // Without a permission service no call can go ahead, so the call fails with -1 before
        // anything else runs.
        PermissionSupport service = (PermissionSupport) DianaOpenServiceRegistry.getService(PermissionSupport.class);
        if (service == null) {
            callback.onApiError(new CommonApiError(-1, "permissionService not impl"));
            return;
        }
        // Runs on every call; LifecycleRegistry ignores an observer that is already added, so
        // repeated calls add no duplicate callbacks.
        registerLifecycleObserver(bridge.getDianaFacade().getActivity());
        if (service.hasPermission(ProcessUtils.getContext(), audioPermissions[0])) {
            dispatchCall(bridge, apiName, data, callback);
        } else {
            // The request is asynchronous: dispatchCall runs later and only on grant, while a
            // rejection reports error -1 named on rejected.
            service.requestPermissionWithTip(bridge.getDianaFacade().getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionRequestCallback() {
                @Override
                public void onPermissionGranted(String permission, boolean shouldShowRational) {
                    invokeAfterPermission(RTCModuleBridge.this, bridge, apiName, data, callback);
                }

                @Override
                public void onPermissionRejected(String permission, boolean deniedPermanently, boolean canRequestAgain) {
                    callback.onApiError(new IApiError() {
                        @Override
                        public int errorCode() {
                            return -1;
                        }

                        @Override
                        public String errorName() {
                            return "on rejected";
                        }
                    });
                }
            }, new PermissionTipModel("录音", "用于互动房间内语音聊天"));
        }
    }

    /**
     * Forwards to dispatchCall on the given bridge instance and is used from the permission grant
     * callback.
     */
    public static void invokeAfterPermission(final RTCModuleBridge rtcModuleBridge, final IBridge bridge, final String apiName, final String data, final ICallback callback) {
        rtcModuleBridge.dispatchCall(bridge, apiName, data, callback);
    }

    /**
     * 监听页面生命周期改变
     */
    private void registerLifecycleObserver(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            // Only an AppCompatActivity provides a Lifecycle here; for any other activity, or one
            // that is finishing, no observer is added and stop, resume and destroy never run.
            if (activity instanceof AppCompatActivity) {
                activity.runOnUiThread(() -> ((AppCompatActivity) activity).getLifecycle().addObserver(this));
            }
        }
    }

    /**
     * 路由到相关模块api
     */
    public final void dispatchCall(final IBridge bridge, final String apiName, final String data, @NonNull final ICallback callback) {
        try {
            // A null or malformed data string throws here and ends in the catch below with -1 and
            // the name "<apiName> call failed.".
            JSONObject json = new JSONObject(data);
            if ("joinVoIPChat".equals(apiName)) {
                // A missing engine field defaults to 0; for example {"engine":1,"idType":2}
                // selects swInterface and sets its status to 2.
                engineType = json.optInt("engine", 0);
                if (engineType == 0) {
                    currentInterface = qnInterface;
                } else {
                    currentInterface = swInterface;
                }
                // The sender reference is copied at join time, so a later change to eventSender
                // reaches the interface only on the next join.
                currentInterface.eventSender = this.eventSender;
                currentInterface.status = json.optInt("idType", 0);
                currentInterface.init(ProcessUtils.getContext());
                MiniLog.debug(TAG, "joinVoIPChat, engine: " + engineType);
            } else {
                if (currentInterface == null) {
                    callback.onApiError(new CommonApiError(1000,
                            AbsRTCInterface.errorMessages.get(1000)));
                    return;
                }
            }
            // joinVoIPChat skips this check because init has just run; every other API needs a
            // running interface.
            if (!currentInterface.isRunning() && !"joinVoIPChat".equals(apiName)) {
                callback.onApiError(new CommonApiError(1000,
                        AbsRTCInterface.errorMessages.get(1000)));
                return;
            }

            // The interface answers through the callback itself; any exception it throws is caught
            // below.
            currentInterface.handleJsApi(bridge, apiName, json, callback);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(callback, -1, apiName + " call failed.");
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String apiName, String params) {
        // No API is offered synchronously, so the result is always null.
        return null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // Any exception is logged, and the calls after the failing one are skipped. Each engine's
        // joinRoom() tears its session down and releases it.
        try {
            if (currentInterface != null) {
                currentInterface.joinRoom();
            }
            qnInterface.joinRoom();
            swInterface.joinRoom();
        } catch (Exception e) {
            MiniLog.error("RTCModuleBridge", "" + e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void stop() {
        // Only a WebViewJSBridge sender gets the background event; the room is left afterwards
        // whether or not an event was sent.
        if (eventSender != null && eventSender instanceof WebViewJSBridge) {
            eventSender.send("onWebViewEvent", "{\"data\": \"background\"}");
        }
        if (currentInterface != null) {
            currentInterface.exitRoom();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void resume() {
        if (eventSender != null && eventSender instanceof WebViewJSBridge) {
            // Only the foreground event is sent; the room left on stop is not joined again here.
            eventSender.send("onWebViewEvent", "{\"data\": \"foreground\"}");
        }
    }

    private void notifyError(final ICallback bridge, final int errorCode, final String errorName) {
        // A null callback means the error is dropped.
        if (bridge != null) {
            bridge.onApiError(new IApiError() {
                @Override
                public int errorCode() {
                    return errorCode;
                }

                @Override
                public String errorName() {
                    return errorName;
                }
            });
        }
    }
}
