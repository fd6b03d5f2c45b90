/*
 * Writes string or binary data to a file under the mini app's user storage. writeFile turns the
 * data argument into an InputStream, decoding strings through the encoding table in
 * StringBytesExchangeApi. It then validates the destination and quota and saves the stream with
 * FileUtil.saveStream. processAsync runs writeFile on the executor and reports failures with code
 * -1. processSync runs it on the same executor while the caller blocks for up to six seconds,
 * passing the response back through the result field.
 */
package com.cyvenor.diana.sdk.api.file.processor;

import android.text.TextUtils;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.ByteBufferInputStream;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.api.file.StringBytesExchangeApi;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @Description:写入文件
 */
public class WriteFileProcessor implements IFileProcessor {

    /**
     * Holds the worker's response in processSync; it is assigned on the executor thread and
     * returned by the blocked caller.
     */
    public JsBridgeInvokeResponse result = null;

    @Override
    public void processAsync(final DianaFacade facade, final JSONObject args, final ICallback callback) {
        MiniAppProcess.getInstance().getExecutors().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JsBridgeInvokeResponse response = writeFile(facade, args);
                if (response.isSuccess()) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onApiError(new CommonApiError(-1, response.getMsg()));
                }
            }
        });
    }


    @Override
    public JsBridgeInvokeResponse processSync(final DianaFacade facade, final JSONObject args) {
        // 同步时需要阻塞线程，同步时避免卡主线程
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MiniAppProcess.getInstance().getExecutors().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result = writeFile(facade, args);
                } finally {
                    countDownLatch.countDown();
                }
            }
        });

        try {
            // The latch is released in finally, so a throwing writeFile does not hold the caller
            // for the full six seconds. An interrupt replaces result with a timeout failure.
            if (!countDownLatch.await(6, TimeUnit.SECONDS)) {
                return JsBridgeInvokeResponse.fail("fail write was timeout");
            }
        } catch (InterruptedException e) {
            result = JsBridgeInvokeResponse.fail("fail write was timeout");
        }

        return result;

    }

    public final JsBridgeInvokeResponse writeFile(DianaFacade facade, JSONObject args) {
        final String appUniqueId = facade.appUniqueId;

        String path = args.optString("filePath");
        // encoding defaults to "utf8" when the key is absent.
        String encoding = args.optString("encoding", "utf8");
        Object data = args.opt("data");

        if (TextUtils.isEmpty(path)) {
            return JsBridgeInvokeResponse.fail("missing param filePath");
        }

        InputStream streamInputStream;
        if (data instanceof String) {
            StringBytesExchangeApi api;
            // An empty encoding string also falls back to utf8. Other names are lower-cased before
            // lookup, so "UTF8" finds the "utf8" entry, and an unknown name fails with invalid
            // encoding.
            if (TextUtils.isEmpty(encoding)) {
                api = StringBytesExchangeApi.ExchangeTools.apiMap.get("utf8");
            } else {
                api = StringBytesExchangeApi.ExchangeTools.apiMap.get(encoding.toLowerCase());
            }
            if (api == null) {
                return JsBridgeInvokeResponse.fail("invalid encoding:" + encoding);
            }
            try {
                ByteBuffer content = api.encode((String) data);
                streamInputStream = new ByteBufferInputStream(content);
            } catch (Exception e) {
                return JsBridgeInvokeResponse.fail("fail encoding:" + e.getMessage());
            }
        } else if (data instanceof ByteBuffer) {
            streamInputStream = new ByteBufferInputStream((ByteBuffer) data);
        } else if (data == null) {
            // A missing data value writes an empty file rather than failing; any type other than
            // String or ByteBuffer is rejected.
            streamInputStream = new ByteArrayInputStream(new byte[0]);
        } else {
            return JsBridgeInvokeResponse.fail("invalid data");
        }

        MgStoreFileObj storeFileObj = MgStoreFileManager.getLocalFile(appUniqueId, "mgfile://usr/");
        String localUrl = storeFileObj.fileFullPath;
        String relativePathUrl = MgStoreFileManager.decodeUsrPath(path);
        // Containment is checked on the canonical form before anything is written, so "../x" is
        // refused.
        if (!isInsideDir(localUrl, new File(localUrl, relativePathUrl))) {
            return JsBridgeInvokeResponse.fail("fail permission denied, open " + path);
        }
        // Only the file itself is created. For "a/b/c.txt" the directory "a/b" under the user
        // directory must already exist, otherwise the write fails.
        if (relativePathUrl.contains("/")) {
            String dir = relativePathUrl.substring(0, relativePathUrl.lastIndexOf("/"));
            if (!FileUtil.fileExists(localUrl + "/" + dir)) {
                return JsBridgeInvokeResponse.fail("fail no such file or directory, open " + path);
            }
        }

        String filePath = localUrl + "/" + relativePathUrl;
        // An existing regular file is let through and only logged, but an existing directory at
        // the path is refused.
        if (FileUtil.fileExists(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {
                return JsBridgeInvokeResponse.fail("operation on a directory: " + filePath);
            }
            MiniLog.debug("WriteFileProcessor", "writeFile file existed, filePath:" + filePath);
        }
        try {
            // The size charged against the quota is the stream's available() count, e.g. 0 for
            // null data. If that call throws, the error is printed and the write still goes ahead.
            if (MgStoreFileManager.exceedsQuota(appUniqueId, streamInputStream.available())) {
                return JsBridgeInvokeResponse.fail("fail the maximum size of the file storage limit is exceeded");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success carries no data; saveStream returning false yields the generic failure.
        boolean saveStream = FileUtil.saveStream(streamInputStream, filePath);
        if (saveStream) {
            return JsBridgeInvokeResponse.success(null);

        } else {
            return JsBridgeInvokeResponse.fail("write file fail.");
        }

    }

    /**
     * The target must equal the user directory or start with it plus a separator, so a sibling
     * such as "usr2" is not mistaken for "usr". An IOException counts as outside.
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
