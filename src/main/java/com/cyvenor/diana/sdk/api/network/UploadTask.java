/*
 * Performs one multipart POST upload with OkHttp, blocking the calling thread, and reports
 * headers, progress and the result through UploadTaskCallBack. run reads headers, formFields and
 * filePath, which the constructor does not set, so they must be assigned before run. The file part
 * streams from disk in 2048-byte reads with percent-change progress. The early-return and
 * completion paths remove the task from its app's manager in UploadHelper.
 */
package com.cyvenor.diana.sdk.api.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class UploadTask implements Runnable {
    /**
     * Used when the constructor's timeout is zero or negative.
     */
    public int timeoutMs = 60000;
    public UploadTaskManager.UploadTaskCallBack callback;
    public String url;
    public String fileName;
    public String fieldName;
    public String userAgent;
    public String appId;
    public String filePath;
    public Map<String, String> headers;
    public Map<String, String> formFields;
    public ArrayList<String> extraFiles;
    public String mimeType;
    public String taskId;
    public long startTime;
    public volatile boolean running = false;
    /**
     * Set when streaming the body fails, so the IOException caused by the cancel below is not
     * reported a second time.
     */
    private volatile boolean bodyFailed = false;
    /**
     * Assigned before execute so that writeTo, which runs during execute, can cancel the call.
     */
    public Call call = null;
    public Request request;

    /**
     * tempName becomes the multipart field name; startTime records when the task was built.
     */
    public UploadTask(String appId,
               String url,
               String tempName,
               String fileName,
               String userAgent,
               int timeout,
               String mimeType,
               UploadTaskManager.UploadTaskCallBack runnable) {
        this.appId = appId;
        this.url = url;
        this.callback = runnable;
        this.fieldName = tempName;
        this.userAgent = userAgent;
        this.fileName = fileName;
        if (timeout > 0) {
            this.timeoutMs = timeout;
        }
        this.mimeType = mimeType;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        running = true;

        // 检查 header 中的 Content-Length，如果已经配置，则应该报错
        // 文件上传会默认设置该 key
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase("content-length")) {
                callback.onSuccess("Upload cannot set Content-Length");
                UploadHelper.getInstance().removeTask(appId, this);
                return;
            }
        }

        // 检查文件合法性
        final File file = new File(this.filePath);
        // The file is checked again here because it may have changed since the module resolved it.
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            callback.onSuccess("file is not exists or cannot read");
            UploadHelper.getInstance().removeTask(appId, this);
            return;
        }

        // A new client per task applies timeoutMs to both connect and read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        RequestBody ongoing = new RequestBody() {
            public int lastPercent;

            @Override
            public long contentLength() {
                // The file length is also the denominator for progress percentages.
                return file.length();
            }

            @Override
            public MediaType contentType() {
                // An explicit content-type header wins. Otherwise the text after the last dot of
                // the quote-stripped name is tried, e.g. "png" from "photo.png". MediaType.parse
                // returns null for a value without a slash, so "png" falls through to mimeType and
                // then to multipart/form-data.
                String ext = headers.get("content-type");
                if (TextUtils.isEmpty(ext)) {
                    // 取出真实的后缀
                    String name = fileName.replace("\"", "");
                    ext = name.substring(name.lastIndexOf(".") + 1);
                }
                MediaType fileType = MediaType.parse(ext);
                if (fileType == null && !TextUtils.isEmpty(mimeType)) {
                    fileType = MediaType.parse(mimeType);
                }
                if (fileType == null) {
                    fileType = MediaType.get("multipart/form-data");
                }

                return fileType;
            }

            @Override
            public void writeTo(BufferedSink sink) {
                Source upSource = null;
                try {
                    upSource = Okio.source(file);
                    Buffer buffer = new Buffer();
                    long now = 0L;
                    long allTotal = contentLength();
                    for (long read; (read = upSource.read(buffer, 2048L)) != -1; ) {
                        sink.write(buffer, read);
                        now += read;
                        // For example, 1024 of 4096 bytes gives 25. Only a change in the integer
                        // percent fires onProgress, so a steady stream gives about one event per
                        // percent.
                        int percent = (int) ((double) now * 100.0 / (double) allTotal);
                        if (lastPercent != percent) {
                            lastPercent = percent;
                            callback.onProgress(percent, now, allTotal);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof SocketTimeoutException) {
                        callback.onSuccess("socket timeout");
                    } else {
                        callback.onSuccess("upload failed " + e.getMessage());
                    }
                    // The flag is set before cancel, because cancel makes execute throw an
                    // IOException that the catch below must then ignore.
                    bodyFailed = true;
                    call.cancel();
                } finally {
                    if (upSource != null) {
                        try {
                            upSource.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        };
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        Set<String> keys = formFields.keySet();
        for (String key : keys) {
            // Each extra field becomes a text part, written before the file part.
            requestBody.addFormDataPart(key, formFields.get(key).toString());
        }

        // The file is the last part, under the caller's field name and file name.
        requestBody.addFormDataPart(fieldName, fileName, ongoing);

        RequestBody body = requestBody.build();
        if (TextUtils.isEmpty(this.userAgent)) {
            // An absent user agent still sends a User-Agent header, with an empty value.
            this.userAgent = "";
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", this.userAgent)
                .post(body);
        // Caller headers are added after User-Agent, on the same builder.
        NetworkHelper.addHeaders(builder, headers);
        request = builder.build();
        call = client.newCall(request);
        try {
            Response response = call.execute();

            Headers responseHeaders = response.headers();
            // Response headers reach the page before the body result.
            callback.onResponse(NetworkHelper.toHeaderMap(responseHeaders), response.code());

            // isSuccessful covers 2xx codes. Both branches pass the response body as errMsg, with
            // SUCCESS_CODE or FAILURE_CODE.
            if (response.isSuccessful()) {
                callback.onError(UploadTaskManager.SUCCESS_CODE, response.body().string(), response.code());
            } else {
                callback.onError(UploadTaskManager.FAILURE_CODE, response.body().string(), response.code());
            }
        } catch (IOException e) {
            if (!bodyFailed) {
                // A network failure that did not come from writeTo is reported with the
                // exception's message.
                callback.onSuccess(e.getMessage());
            }
        }
        // Runs after a response or an IOException, freeing the task's place under the manager's
        // maxTasks limit.
        UploadHelper.getInstance().removeTask(appId, this);
    }
}
