/*
 * Deletes a file or directory inside the mini app's user storage area, and only asynchronously.
 * processAsync resolves the caller's path against the user directory from MgStoreFileManager.
 * Before any work starts it checks that storage is mounted, that the resolved path stays inside
 * that directory and that it exists, and it reports each failure through the callback with code
 * -1. The deletion itself runs on the shared MiniAppProcess executor, so the callback fires on
 * that worker thread. processSync always refuses.
 */
package com.cyvenor.diana.sdk.api.file.processor;

import android.os.Environment;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * @Description:移除文件
 */
public class RemoveFileProcessor implements IFileProcessor {
    @Override
    public void processAsync(final DianaFacade facade, JSONObject args, final ICallback callback) {
        final String appUniqueId = facade.appUniqueId;
        String path = args.optString("filePath");
        MgStoreFileObj storeFileObj = MgStoreFileManager.getLocalFile(appUniqueId, "mgfile://usr/");
        if (storeFileObj == null) {
            callback.onApiError(new CommonApiError(-1, "read file fail,can`t get user dir"));
            return;
        }
        // Check if the external memory is mounted
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            callback.onApiError(new CommonApiError(-1, "fail sdcard not mounted"));
            return;
        }
        String localUrl = storeFileObj.fileFullPath;
        String relativePathUrl = MgStoreFileManager.decodeUsrPath(path);
        final File file = new File(localUrl, relativePathUrl);
        // Rejects paths such as "../x" that resolve outside the user directory; this check runs
        // before exists(), so exists() is never called on a path outside it.
        if (!isInsideDir(localUrl, file)) {
            callback.onApiError(new CommonApiError(-1, "fail permission denied, open " + path));
            return;
        }
        if (!file.exists()) {
            callback.onApiError(new CommonApiError(-1, "fail file not exist" + path));
            return;
        }
        // Deletion runs off the calling thread. Success passes null data, and any exception from
        // deleteRecursively is reported with code -4 and its message.
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.deleteRecursively(file);
                    callback.onSuccess(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onApiError(new CommonApiError(-4, e.getMessage()));
                }
            }
        });

    }

    @Override
    public JsBridgeInvokeResponse processSync(DianaFacade facade, JSONObject args) {
        return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unsupported operation"));

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending the separator
     * stops prefix matches: with base "/data/usr", "/data/usr/a" passes but "/data/usr2/a" fails.
     * An IOException while canonicalising counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
