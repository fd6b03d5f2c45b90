/*
 * Template base for local bridge APIs that take JSON parameters. The final invoke parses the raw
 * string, checks that the activity is alive, lets the subclass rewrite the parameters through
 * gainParams, then hands off to inInvoke. A failure before the hand-off goes to
 * callback.onApiError with code -1, and inInvoke is not called. dianaFacade is reassigned from the
 * bridge on every invoke and invokeSync call, so subclasses can rely on it only after one of those
 * has run.
 */
package com.cyvenor.diana.sdk.api;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class AbsLocalApiModule extends LocalApi {
    protected final String WITH_ACTIVITY_RESULT = "__use_activity_result__";
    protected final String REQ_CODE = "reqCode";

    protected DianaFacade dianaFacade;

    @Override
    public final void invoke(IBridge bridge, String apiName, String data, ICallback callback) throws JSONException {
        dianaFacade = bridge.getDianaFacade();

        JSONObject paramsJson;
        try {
            paramsJson = new JSONObject(data);
        } catch (Exception e) {
            callback.onApiError(new CommonApiError(-1, String.format("apiName [%s] params [%s], parse err.", apiName, data)));
            return;
        }

        if (dianaFacade.getActivity() == null || dianaFacade.getActivity().isFinishing()) {
            callback.onApiError(new CommonApiError(-1, "miniapp is not running now."));
            return;
        }

        // 子类输入针对单个Api加工过后的参数
        paramsJson = gainParams(apiName, paramsJson);
        // A null from gainParams is replaced with an empty object, so inInvoke always receives a
        // non-null JSONObject.
        if (paramsJson == null) {
            paramsJson = new JSONObject();
        }

        // Both values are read with their defaults but not used here.
        paramsJson.optBoolean(WITH_ACTIVITY_RESULT, false);
        paramsJson.optInt(REQ_CODE, 10012);

        inInvoke(bridge, apiName, paramsJson, callback);
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String apiName, String data) throws JSONException {
        dianaFacade = bridge.getDianaFacade();
        return null;
    }


    public void onActivityResultCallback(int requestCode, int resultCode, Activity activity, String pageUuid, Intent data, ICallback callback) {
    }

    public abstract JSONObject gainParams(String apiName, JSONObject paramsJson);

    public abstract void inInvoke(IBridge bridge, String apiName, JSONObject paramsJson, ICallback callback) throws JSONException;
}
