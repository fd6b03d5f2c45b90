package com.cyvenor.diana.sdk.api.file.processor;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.utils.Md5Utils;

import java.io.File;

import org.json.JSONObject;

public class GetFileInfoProcessor implements IFileProcessor {

    @Override
    public void processAsync(DianaFacade facade, JSONObject json, ICallback callback) {
        String filePath = json.optString("filePath", "");
        MgStoreFileObj storeFileObj = MgStoreFileManager.getLocalFile(facade.appUniqueId, filePath);
        if (storeFileObj == null) {
            callback.onApiError(new CommonApiError(-1, "can not found file:" + filePath));
            return;
        }

        // The resolved path may not exist yet, since usr lookups create parent directories but not
        // the file itself.
        final File file = new File(storeFileObj.fileFullPath);
        JSONObject result = new JSONObject();
        if (file.exists()) {
            try {
                result.put("size", file.length());// 文件的字节数
                // If hashing throws, the error is printed and reported to the callback instead
                // of a result.
                result.put("digest", Md5Utils.fileMd5(file));// 文件的摘要
            } catch (Throwable e) {
                e.printStackTrace();
                callback.onApiError(new CommonApiError(-1, "fail read file"));
                return;
            }
            callback.onSuccess(result.toString());
        } else {
            callback.onApiError(new CommonApiError(-1, "fail file not exist"));
        }
    }

    @Override
    public JsBridgeInvokeResponse processSync(DianaFacade facade, JSONObject json) {
        return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unsupported operation"));
    }
}
