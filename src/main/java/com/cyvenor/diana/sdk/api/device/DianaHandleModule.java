/*
 * Handles mini-app lifecycle requests from the bridge: closing the mini app, storing exit and
 * page-leave confirmation settings, and toggling the native back action. All settings are stored
 * as tags on the facade's Diana view. The two confirmation settings are stored as the raw JSON
 * string on an executor from MiniAppProcess, and closeSelf sends no callback.
 */
package com.cyvenor.diana.sdk.api.device;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONObject;

public class DianaHandleModule extends LocalApi {
    @Override
    public String[] apis() {
        return new String[]{"closeSelf", "setExitConfirmInfo","setAlertBeforeUnload","setNativeBackAction"};
    }

    @Override
    public void invoke(IBridge bridge, String api, final String paramsJson,
                       final ICallback callback) {
        if ("closeSelf".equals(api)) {
            try {
                // closeType is set to 2 before closeSelf runs, so the close report carries it;
                // failures are swallowed and no callback follows.
                bridge.getDianaFacade().getDianaView().dianaRuntime.reportParams.closeType = 2;
                bridge.getDianaFacade().getDianaView().closeSelf(false);
            } catch (Exception e) {
            }
        } else if ("setExitConfirmInfo".equals(api)) {
            try {
                // The tag write and the callback run on the process executor rather than on the
                // caller's thread; a rejection is only logged.
                MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        bridge.getDianaFacade().getDianaView().setTag(R.id.diana_quit_confirm,paramsJson);
                        // Success is reported with a code-0 CommonApiError as the payload.
                        callback.onSuccess(new CommonApiError(0,""));
                    }
                });
            } catch (Exception e) {
                MiniLog.e(e);
            }
        } else if ("setAlertBeforeUnload".equals(api)) {
            try {
                MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        bridge.getDianaFacade().getDianaView().setTag(R.id.diana_page_quit_confirm,paramsJson);
                        callback.onSuccess(new CommonApiError(0,""));
                    }
                });
            } catch (Exception e) {
            }
        } else if ("setNativeBackAction".equals(api)) {
            try {
                // 仅允许 businessType 为 1 的小程序设置
                if(bridge.getDianaFacade().getDianaView().getMiniAppInfo().businessType == 1) {
                    JSONObject object = new JSONObject(paramsJson);
                    // enable defaults to true when absent, and the boolean is stored under the
                    // diana_disable_back tag as given.
                    boolean enable = object.optBoolean("enable",true);
                    bridge.getDianaFacade().getDianaView().setTag(R.id.diana_disable_back,enable);
                    callback.onSuccess(new CommonApiError(0,""));
                } else {
                    callback.onApiError(new CommonApiError(-1,"permission denied."));
                }
            } catch (Exception e) {
                MiniLog.e(e);
                // Parse failures or a missing view are reported as error -1 with the exception
                // message.
                callback.onApiError(new CommonApiError(-1,String.valueOf(e.getMessage())));
            }
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String args) {
        return null;
    }
}
