/*
 * Routes file API calls to processors: apis() lists the actions FileProcessorFactory supports, and
 * both invoke paths parse the JSON arguments, ask the factory for a processor by API name and pass
 * it the bridge's facade. The async path reports through the callback and the sync path returns a
 * response; both use code -1 for an unsupported API or unparsable arguments.
 */
package com.cyvenor.diana.sdk.api.file;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.processor.FileProcessorFactory;
import com.cyvenor.diana.sdk.api.file.processor.IFileProcessor;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FileModule extends LocalApi {

    public final String moduleName;

    public FileModule() {
        moduleName = "fileM";
    }

    @Override
    public String[] apis() {
        return FileProcessorFactory.getSupportedActions();
    }

    @Override
    public void invoke(IBridge iJsBridge, String api, String argsJson, @NonNull ICallback callback) {
        // Arguments are parsed before the processor lookup, so malformed JSON reports invalid args
        // even for an API the factory does not support.
        try {
            JSONObject args = new JSONObject(argsJson);
            IFileProcessor fileProcessor = FileProcessorFactory.create(api);
            if (fileProcessor != null) {
                fileProcessor.processAsync(iJsBridge.getDianaFacade(), args, callback);
            } else {
                callback.onApiError(new CommonApiError(-1, "not support api"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onApiError(new CommonApiError(-1, "invalid args"));

        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge iJsBridge, String api, String argsJson) {
        // Mirrors invoke, but every outcome is a returned response instead of a callback.
        try {
            JSONObject args = new JSONObject(argsJson);
            IFileProcessor fileProcessor = FileProcessorFactory.create(api);
            if (fileProcessor != null) {
                return fileProcessor.processSync(iJsBridge.getDianaFacade(), args);
            } else {
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "not support api"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "invalid args"));
        }
    }
}
