/*
 * Base for picture savers: holds the last path and name, and defines the callback that reports a
 * save's outcome.
 */
package com.cyvenor.diana.sdk.api.webview;

import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.StorageUtil;

public abstract class PicSaver {
    public String lastPath;
    public String lastName;

    public interface SaveCallback {
        void onError(String msg);

        void onSuccess();
    }

    /**
     * Builds StorageUtil's files prefix + tag + "/files/" and creates that directory before
     * returning the path.
     */
    public static String getSaveDir(String tag) {
        String p = StorageUtil.getFilesPathPrefix() + tag + "/files/";
        FileUtil.createDirectory(p);
        return p;
    }
}
