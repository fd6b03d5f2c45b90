/*
 * Exposes setUserCaptureScreen to the bridge and forwards the mini app's id, its activity and an
 * enable flag to the process-wide screenshot listener; there is no synchronous variant.
 */
package com.cyvenor.diana.sdk.api.device;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

import org.json.JSONObject;

@Keep
public class ApiScreenCaptureModule extends LocalApi implements LifecycleObserver {

    @Override
    public String[] apis() {
        return new String[]{"setUserCaptureScreen"};
    }


    @Override
    public void invoke(IBridge bridge, String api, String argsStr, @NonNull ICallback callback) {
        try {
            JSONObject object = new JSONObject(argsStr);
            // A missing or non-boolean enable key reads as false. Malformed JSON in argsStr throws
            // before the listener is touched and lands in the empty catch block.
            boolean enable = object.optBoolean("enable",false);
            MiniAppProcess.getInstance().startScreenShotListen(bridge.getDianaFacade().appId, bridge.getDianaFacade().getActivity(),enable);
            callback.onSuccess(null);
        } catch (Exception e) {
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String args) {
        return null;
    }

}
