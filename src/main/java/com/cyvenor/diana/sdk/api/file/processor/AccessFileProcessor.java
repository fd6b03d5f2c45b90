/*
 * Answers access and accessSync by checking that a path exists inside the app's usr directory.
 * Both entry points run the check on the calling thread, and the async one turns a failure into a
 * CommonApiError with code -1.
 */
package com.cyvenor.diana.sdk.api.file.processor;

import android.os.Environment;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class AccessFileProcessor implements IFileProcessor {
    @Override
    public void processAsync(final DianaFacade facade, JSONObject json, final ICallback callback) {
        JsBridgeInvokeResponse resp = checkAccess(facade, json);
        if (resp.isSuccess()) {
            callback.onSuccess(resp.getData());
        } else {
            callback.onApiError(new CommonApiError(-1, resp.getMsg()));
        }
    }

    @Override
    public JsBridgeInvokeResponse processSync(final DianaFacade facade, JSONObject json) {
        return checkAccess(facade, json);
    }

    public final JsBridgeInvokeResponse checkAccess(final DianaFacade facade, JSONObject json) {
        String path = json.optString("path", "");
        // Passing the bare usr prefix makes getLocalFile return the usr directory itself, creating
        // it when absent; it yields null only when the app id is empty.
        MgStoreFileObj dir = MgStoreFileManager.getLocalFile(facade.appUniqueId, "mgfile://usr/");
        if (dir == null) {
            return JsBridgeInvokeResponse.fail("");
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return JsBridgeInvokeResponse.fail("fail sdcard not mounted");
        }

        String usrDirName = dir.fileFullPath;
        String mgFilePath = MgStoreFileManager.decodeUsrPath(path);
        File file = new File(usrDirName, mgFilePath);
        if (isInsideDir(new File(usrDirName), file) && file.exists()) {
            return JsBridgeInvokeResponse.success(null);
        } else {
            return JsBridgeInvokeResponse.fail("fail no such file or directory " + String.format("%s", path));
        }
    }

    /**
     * Canonical paths resolve .. segments and symlinks first, and the separator suffix stops a
     * sibling such as usr2 from passing as inside usr.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
