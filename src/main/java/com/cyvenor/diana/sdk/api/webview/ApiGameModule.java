/*
 * Answers four JS-bridge methods through invoke, picking a branch by method name: a volume ratio
 * for game rooms, whether a URL scheme resolves, installing an APK from the mini app's stored
 * files, and showing or hiding the navigation-bar capsule. Each branch reports through the
 * supplied callback. The volume branch always reports success. The other three turn exceptions
 * into a CommonApiError with code -1. invokeSync is not supported and returns null.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.game.GameMsgHelper;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar;
import com.cyvenor.diana.sdk.utils.DeviceUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class ApiGameModule extends LocalApi {

    private static final String GET_APP_VOLUME_RATIO = "getHYVolumeRatio";

    private static final String CAN_OPEN_APP = "canOpenApp";

    private static final String APP_INSTALL = "appInstall";

    private static final String SET_MENU_BUTTON_VISIBLE = "setMenuButtonVisible";

    @Override
    public String[] apis() {
        return new String[]{GET_APP_VOLUME_RATIO, CAN_OPEN_APP, APP_INSTALL, SET_MENU_BUTTON_VISIBLE};
    }

    @Override
    public void invoke(IBridge bridge, final String method, String data, @NonNull ICallback callback) {
        // The ratio comes from the game volume only when the running kind is 2, the view's tagged
        // data has type "HY_ROOM_ENTER", and its roomStatus is anything but "fullScreen". In that
        // room case type is "room", even if the room is full screen. Every other path gives type
        // "" and ratio "1".
        if (GET_APP_VOLUME_RATIO.equals(method)) {
            JSONObject result = new JSONObject();
            try {
                int appRunningKind = bridge.getDianaFacade().getDianaView().getMiniAppInfo().kind;
                if (appRunningKind == 2) {
                    Object specifiedObj = bridge.getDianaFacade().getDianaView().getTag(R.id.diana_specified_data);
                    if (specifiedObj != null) {
                        JSONObject specifiedData = new JSONObject(specifiedObj.toString());
                        String type = specifiedData.optString("type");
                        if ("HY_ROOM_ENTER".equals(type)) {
                            //已进入房间判断是否全屏
                            JSONObject hyDataMsg = new JSONObject(specifiedData.optString("data"));
                            String roomStatus = hyDataMsg.optString("roomStatus");
                            if (!"fullScreen".equals(roomStatus)) {
                                Activity activity = bridge.getDianaFacade().getActivity();
                                int volume = GameMsgHelper.getGameVolume(activity);
                                // Converts a 0 to 100 volume into a two-decimal string, for
                                // example 35 gives 35 / 100f = 0.35, formatted as "0.35".
                                // Locale.US keeps the dot as the decimal separator on every device
                                // locale.
                                result.put("ratio", String.format(Locale.US, "%.2f", volume * 1.0f / 100f));
                            } else {
                                result.put("ratio", "1");
                            }
                            result.put("type", "room");
                        } else {
                            result.put("type", "");
                            result.put("ratio", "1");
                        }
                    } else {
                        result.put("type", "");
                        result.put("ratio", "1");
                    }
                } else {
                    result.put("type", "");
                    result.put("ratio", "1");
                }
            } catch (Exception e) {
            }
            // Any exception above is swallowed, so result holds only the keys put before the
            // failure, possibly none, giving "{}". Success is still reported.
            callback.onSuccess(result.toString());
        } else if (CAN_OPEN_APP.equals(method)) {
            try {
                JSONObject param = new JSONObject(data);
                String scheme = param.optString("scheme");
                Activity activity = bridge.getDianaFacade().getActivity();
                ResolveInfo resolveInfo = DeviceUtils.resolveScheme(activity, scheme);
                JSONObject result = new JSONObject();
                // True when DeviceUtils.resolveScheme returns a non-null ResolveInfo for the
                // scheme. A missing "scheme" key is passed on as an empty string by optString.
                result.put("result", resolveInfo != null);
                callback.onSuccess(result.toString());
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // failing.
                callback.onApiError(new CommonApiError(-1, String.valueOf(e.getMessage())));
            }
        } else if (APP_INSTALL.equals(method)) {
            try {
                DianaFacade dianaFacade = bridge.getDianaFacade();
                installApp(dianaFacade, new JSONObject(data), callback);
            } catch (Exception e) {
                callback.onApiError(new CommonApiError(-1, String.valueOf(e.getMessage())));
            }
        } else if (SET_MENU_BUTTON_VISIBLE.equals(method)) {
            try {
                DianaFacade dianaFacade = bridge.getDianaFacade();
                setMenuButtonVisible(dianaFacade, new JSONObject(data), callback);
            } catch (Exception e) {
                callback.onApiError(new CommonApiError(-1, String.valueOf(e.getMessage())));
            }
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String name, String data) {
        // Synchronous calls are not supported by this module, and the null return is handed
        // straight back by ApisWebView.invokeSync.
        return null;
    }

    /**
     * Resolves filePath against the mini app's storage keyed by appUniqueId, then installs only if
     * the file exists and is larger than 100 bytes. An empty path or a failed check reports
     * onApiError(null). On success, onSuccess(null) is called right after installApk is started.
     */
    public final void installApp(DianaFacade dianaFacade, JSONObject param, @NonNull ICallback callback) {
        String filePath = param.optString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            callback.onApiError(null);
            return;
        }
        MgStoreFileObj fileObj = MgStoreFileManager.getLocalFile(dianaFacade.appUniqueId, filePath);
        File file = new File(fileObj.fileFullPath);
        // The check is strict, so a file of exactly 100 bytes is rejected.
        if (file.exists() && file.length() > 100) {
            DeviceUtils.installApk(getActivity(dianaFacade.appId), fileObj.fileFullPath);
            callback.onSuccess(null);
        } else {
            callback.onApiError(null);
        }
    }

    /**
     * visible defaults to true when the key is missing. The capsule switch is posted to the
     * current page's navigation bar 100 ms later. Success is reported at once, before the switch
     * has run.
     */
    public final void setMenuButtonVisible(DianaFacade facade, JSONObject param, @NonNull ICallback callback) {
        final boolean visible = param.optBoolean("visible", true);
        final MiniAppNavigationBar navigationBar = facade.getDianaView().getPageMgr().getCurrentPage().navigationBar;
        navigationBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationBar.switchCapsule(visible);
            }
        }, 100);
        callback.onSuccess(null);
    }
}
