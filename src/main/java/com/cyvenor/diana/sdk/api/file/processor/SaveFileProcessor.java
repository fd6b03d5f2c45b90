/*
 * Copies a temporary file into the mini app's persistent user storage. It goes either to a
 * caller-chosen path under the user directory or, when no filePath is given, through
 * MgStoreFileManager.storeFile, which supplies the saved id. All the checks and the copy live in
 * saveFile, which returns a JsBridgeInvokeResponse. processAsync runs saveFile on the shared
 * executor and maps a failure to a -1 callback error. processSync hands it to the same executor,
 * blocks on a latch until it finishes, and passes the worker's response back through the result
 * field.
 */
package com.cyvenor.diana.sdk.api.file.processor;

import android.os.Environment;
import android.text.TextUtils;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @Description:保存文件
 */
public class SaveFileProcessor implements IFileProcessor {

    /**
     * Written by the worker in processSync and read by the waiting thread after the latch is
     * released; processAsync never touches it.
     */
    public JsBridgeInvokeResponse result = null;

    @Override
    public void processAsync(final DianaFacade facade, final JSONObject args, final ICallback callback) {
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                JsBridgeInvokeResponse response = saveFile(facade, args);
                if (response.isSuccess()) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onApiError(new CommonApiError(-1, response.getMsg()));
                }
            }
        });
    }

    /**
     * The latch is counted down in finally, so even if saveFile throws, the waiting thread is
     * released at once instead of sitting out the full 120 seconds that await allows.
     */
    @Override
    public JsBridgeInvokeResponse processSync(final DianaFacade facade, final JSONObject args) {
        // 同步时需要阻塞线程，同步时避免卡主线程
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result = saveFile(facade, args);
                } finally {
                    countDownLatch.countDown();
                }
            }
        });

        try {
            if (!countDownLatch.await(120, TimeUnit.SECONDS)) {
                return JsBridgeInvokeResponse.fail("fail save file was timeout 120s");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = JsBridgeInvokeResponse.fail("fail read was timeout 6s");
        }

        return result;
    }

    /**
     * Checks run in a fixed order, and each returns a failure response without touching the
     * destination: user directory, mounted storage, temp file present, destination inside the user
     * directory, parent directory present, quota. Only then is the destination created or checked
     * for a clash.
     */
    public final JsBridgeInvokeResponse saveFile(DianaFacade facade, JSONObject args) {
        String tempFilePath = args.optString("tempFilePath", "");
        String filePath = args.optString("filePath", "");
        MgStoreFileObj storeFileObj = MgStoreFileManager.getLocalFile(facade.appUniqueId, "mgfile://usr/");
        if (storeFileObj == null) {
            return JsBridgeInvokeResponse.fail("read file fail,can`t get user dir");
        }
        // Check if the external memory is mounted
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return JsBridgeInvokeResponse.fail("fail sdcard not mounted");
        }
        String localUrl = storeFileObj.fileFullPath;
        MgStoreFileObj tempObj = MgStoreFileManager.getLocalFile(facade.appUniqueId, tempFilePath);
        // The temp file must both be reported as existing and resolve to an object, because its
        // size and full path are used below.
        if (!MgStoreFileManager.isLocalFileExist(facade.appUniqueId, tempFilePath) || tempObj == null) {
            return JsBridgeInvokeResponse.fail("fail tempFilePath file not exist");
        }

        String relativePathUrl = MgStoreFileManager.decodeUsrPath(filePath);
        File file = new File(localUrl, relativePathUrl);
        if (!isInsideDir(localUrl, file)) {
            return JsBridgeInvokeResponse.fail("fail permission denied, open " + filePath);
        }
        // Parent directories are not created; saving to "a/b.txt" fails unless "a" already exists.
        if (file.getParentFile() == null || !file.getParentFile().exists()) {
            return JsBridgeInvokeResponse.fail("fail no such file or directory " + filePath);
        }
        // The quota is charged with the temp file's size, before any bytes are written.
        if (MgStoreFileManager.exceedsQuota(facade.appUniqueId, tempObj.size)) {
            return JsBridgeInvokeResponse.fail("fail the maximum size of the file storage limit is exceeded");
        }

        // A missing destination is created empty first; createNewFile returning false or throwing
        // are both reported as permission denied.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return JsBridgeInvokeResponse.fail("fail permission denied, open " + filePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return JsBridgeInvokeResponse.fail("fail permission denied, open " + filePath);
            }
        } else {
            // An existing destination with an explicit filePath is an error with code 1301005;
            // nothing is overwritten.
            if (!TextUtils.isEmpty(filePath)) {
                return JsBridgeInvokeResponse.fail(1301005, "file already exists" + filePath, "");
            }
            // With no filePath, the clash check looks instead for the stored counterpart of the
            // temp file, whose name swaps the first "tmp_" for "store_", e.g. "tmp_a.png" becomes
            // "store_a.png".
            String storeFilePath = tempFilePath.replaceFirst("tmp_", "store_");
            if (MgStoreFileManager.getLocalFile(facade.appUniqueId, storeFilePath) != null) {
                return JsBridgeInvokeResponse.fail(1301005, "file already exists:" + storeFilePath, "");
            }
        }

        JSONObject resultObj = new JSONObject();
        try {
            // Without filePath the file goes through storeFile and the returned localId is
            // reported. With filePath the bytes are copied and the caller's own path is echoed
            // back as savedFilePath. Any exception, including one from building the JSON, becomes
            // "save file failed".
            if (TextUtils.isEmpty(filePath)) {
                resultObj.put("savedFilePath", MgStoreFileManager.storeFile(tempObj).localId);
            } else {
                boolean copyFileResult = FileUtil.copyFile(tempObj.fileFullPath, file.getAbsolutePath());
                if (!copyFileResult) {
                    file.delete();
                    return JsBridgeInvokeResponse.fail("save file failed");
                } else {
                    resultObj.put("savedFilePath", filePath);
                }
            }
            return JsBridgeInvokeResponse.success(resultObj.toString());
        } catch (Exception e) {
            if (!TextUtils.isEmpty(filePath)) {
                file.delete();
            }
            return JsBridgeInvokeResponse.fail("save file failed");
        }
    }

    /**
     * Same canonical-path containment test as in RemoveFileProcessor: the target must equal the
     * base or start with base plus a separator, and an IOException means outside.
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
