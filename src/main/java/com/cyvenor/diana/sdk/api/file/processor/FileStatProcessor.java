/*
 * Serves stat and statSync by running a POSIX stat on a path inside the app's usr directory and
 * returning mode, size, access and modification times and a file flag. The async path runs
 * statFile on a shared executor and wraps the map under a stats key, while the sync path returns
 * the map directly on the calling thread. Failures surface as ErrnoException and become a
 * CommonApiError with code -1.
 */
package com.cyvenor.diana.sdk.api.file.processor;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileStatProcessor implements IFileProcessor {

    @Override
    public void processAsync(final DianaFacade facade, JSONObject json, final ICallback callback) {
        final boolean recursive = json.optBoolean("recursive", false);
        final String path = json.optString("path", "");

        MiniAppProcess.getInstance().getExecutors().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map stats = getStats(facade, path, recursive);
                    Map result = new HashMap(1);
                    result.put("stats", stats);
                    callback.onSuccess(result);
                } catch (ErrnoException e) {
                    e.printStackTrace();
                    callback.onApiError(new CommonApiError(-1, e.getMessage()));
                }
            }
        });
    }

    @Override
    public JsBridgeInvokeResponse processSync(DianaFacade facade, JSONObject json) {
        boolean recursive = json.optBoolean("recursive", false);
        String path = json.optString("path", "");

        try {
            Map stats = statFile(facade, path, recursive);
            return JsBridgeInvokeResponse.success(stats);
        } catch (ErrnoException e) {
            e.printStackTrace();
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, e.getMessage()));
        }
    }

    public static Map getStats(DianaFacade facade, String path, boolean recursive) throws ErrnoException {
        return statFile(facade, path, recursive);
    }

    public static Map statFile(DianaFacade facade, String path, boolean recursive) throws ErrnoException {
        // The bare usr prefix makes getLocalFile return the usr directory, creating it if absent;
        // the null it returns for an empty app id passes through as a null stats map.
        MgStoreFileObj dir = MgStoreFileManager.getLocalFile(facade.appUniqueId, "mgfile://usr/");
        if (dir == null) {
            return null;
        }
        String usrDirName = dir.fileFullPath;
        String mgFilePath = MgStoreFileManager.decodeUsrPath(path);
        File file = new File(usrDirName, mgFilePath);
        // A decoded path such as ../other resolves outside usr and is reported as ENOENT, the same
        // error a missing file gets from Os.stat below.
        if (!isInsideDir(new File(usrDirName), file)) {
            throw new ErrnoException("stat", OsConstants.ENOENT);
        }
        StructStat structStat = Os.stat(file.getAbsolutePath());
        Map stats = new HashMap();
        // st_mode is sent as a decimal string holding both file type and permission bits; the
        // times are StructStat seconds, not milliseconds.
        stats.put("mode", String.valueOf(structStat.st_mode));
        stats.put("size", structStat.st_size);
        stats.put("lastAccessedTime", structStat.st_atime);
        stats.put("lastModifiedTime", structStat.st_mtime);
        stats.put("isFile", file.isFile());
        return stats;
    }

    /**
     * Canonical paths resolve .. and symlinks before comparing, and a failure to canonicalise
     * counts as outside.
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
