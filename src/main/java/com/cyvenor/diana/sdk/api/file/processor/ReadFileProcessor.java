package com.cyvenor.diana.sdk.api.file.processor;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ReadFileProcessor implements IFileProcessor {
    /**
     * Written by the background worker and read by processSync after the latch wait, so one
     * instance carries the latest read's response.
     */
    public JsBridgeInvokeResponse lastResponse;

    @Override
    public void processAsync(final DianaFacade facade, final JSONObject json, final ICallback callback) {
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            @Override
            public void run() {
                JsBridgeInvokeResponse resp = readFileContent(facade, json);
                if (resp.isSuccess()) {
                    callback.onSuccess(resp.getData());
                } else {
                    callback.onApiError(new CommonApiError(-1, resp.getMsg()));
                }
            }
        });
    }

    @Override
    public JsBridgeInvokeResponse processSync(final DianaFacade facade, final JSONObject json) {
        final CountDownLatch latch = new CountDownLatch(1);
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    lastResponse = readFileContent(facade, json);
                } finally {
                    // Counting down in finally releases the waiting caller even when the read
                    // throws.
                    latch.countDown();
                }
            }
        });

        try {
            if (!latch.await(6, TimeUnit.SECONDS)) {
                return JsBridgeInvokeResponse.fail("fail read was timeout 6s");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            lastResponse = JsBridgeInvokeResponse.fail("fail read was timeout 6s");
        }
        return lastResponse;
    }

    public final JsBridgeInvokeResponse readFileContent(DianaFacade facade, JSONObject json) {
        String appUniqueId = facade.appUniqueId;
        String filePath = json.optString("filePath", "");
        String encoding = json.optString("encoding", null);
        int position = json.optInt("position", 0);
        // Defaults are position 0 and length -1; with those, length - position is -1, which passes
        // the size range check below.
        int length = json.optInt("length", -1);

        if (!filePath.startsWith("mgfile://")) {
            return JsBridgeInvokeResponse.fail("filepath is err.");
        }

        MgStoreFileObj dir = MgStoreFileManager.getLocalFile(appUniqueId, filePath);
        if (dir == null) {
            return JsBridgeInvokeResponse.fail("read file fail,can`t get user dir");
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return JsBridgeInvokeResponse.fail("fail sdcard not mounted");
        }

        String usrDirName = dir.fileFullPath;
        File file = new File(usrDirName);
        if (!file.exists()) {
            return JsBridgeInvokeResponse.fail("fail no such file or directory, open " + String.format("%s", filePath));
        }

        if (file.isDirectory()) {
            return JsBridgeInvokeResponse.fail("operation on a directory: " + String.format("%s", filePath));
        }

        if (!file.canRead()) {
            return JsBridgeInvokeResponse.fail("fail permission denied, open " + String.format("%s", filePath));
        }

        // Reads are limited to 100 MB
        if (file.length() < 104857600L && length - position <= 104857600) {
            // With no encoding, the raw bytes go back as the response data.
            if (TextUtils.isEmpty(encoding)) {
                return JsBridgeInvokeResponse.success(FileUtil.readFileBytes(file, position, length));
            }
            try {
                // Base64 matching ignores case and uses NO_WRAP, so the encoded string holds no
                // line breaks.
                if (encoding.equalsIgnoreCase("base64")) {
                    byte[] bytes = FileUtil.readFileBytes(file, position, length);
                    return JsBridgeInvokeResponse.success(new String(Base64.encode(bytes, Base64.NO_WRAP)));
                } else {
                    // Any other encoding is treated as a charset name; the text is tagged with
                    // String in a Pair, and an unknown charset becomes a fail response.
                    final String data = FileUtil.readFileText(file, position, length, encoding);
                    return JsBridgeInvokeResponse.success(new Pair<>("String", data));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return JsBridgeInvokeResponse.fail("fail encoding:" + e.getMessage());
            }
        }
        // Reached when the file is 104857600 bytes (100 MiB) or larger, or when length - position
        // exceeds that, for example position 0 with length 200000000.
        return JsBridgeInvokeResponse.fail("native buffer exceed size limit");
    }
}
