/*
 * One downloadFile task: a GET of url with the given headers and timeout, written to filePath
 * while progress is reported. Headers are reported first, then the result: code 0 with the file
 * extension and path, or a failure. A body over maxFileSize, an abort or an error fails the task.
 */
package com.cyvenor.diana.sdk.api.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cyvenor.diana.sdk.utils.IOUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * run reads the non-final fields only when it starts; in OkHttp a timeout left at 0 means no
 * connect or read timeout.
 */
public class DownloadTask implements Runnable {

    public final Context context;
    public final String url;
    public final String filePath;
    public final String uniqueId;
    public final DownloadTaskManager.DownloadTaskAPICallBack callback;

    public Map<String, String> headers;
    public int timeout;
    public boolean overwrite;
    public List<Object> callbacks;
    public long maxFileSize;
    public String tag;
    public String taskId;
    public String apiName;

    /**
     * Volatile, so a flag that abort sets on another thread is seen by the read loop.
     */
    private volatile boolean aborted;
    /**
     * Assigned by run before execute, so abort can cancel a request that is already in flight.
     */
    private volatile Call call;

    public DownloadTask(Context context, String url, String filePath, String uniqueId,
                        DownloadTaskManager.DownloadTaskAPICallBack callback) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.uniqueId = uniqueId;
        this.callback = callback;
    }

    /**
     * The flag is set first, so the loop stops at its next chunk even if call is still null;
     * cancelling a live call makes execute or read throw, and run reports that as abort.
     */
    public void abort() {
        aborted = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    @Override
    public void run() {
        // Each task builds its own client, and the one timeout applies to both connect and read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(url).get();
        NetworkHelper.addHeaders(builder, headers);
        // The tag is attached only when it is non-empty.
        if (!TextUtils.isEmpty(tag)) builder.tag(tag);
        FileOutputStream out = null;
        InputStream in = null;
        try {
            call = client.newCall(builder.build());
            Response response = call.execute();
            int code = response.code();
            // No status check follows, so any response that has a body is written out and reported
            // with its code.
            callback.onHeadersReceived(NetworkHelper.toHeaderMap(response.headers()), code);
            ResponseBody body = response.body();
            if (body == null) {
                callback.onDownloadResult(1, "empty body", null, code);
                return;
            }
            // contentLength is -1 when the length is unknown, which skips this early check and
            // leaves only the per-chunk check below.
            long total = body.contentLength();
            if (maxFileSize > 0 && total > maxFileSize) {
                body.close();
                callback.onFail("exceed max file size");
                return;
            }
            File file = new File(filePath);
            // Without overwrite the existing file is not deleted here, but FileOutputStream
            // truncates it anyway.
            if (file.exists() && overwrite) file.delete();
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            in = body.byteStream();
            byte[] buf = new byte[8192];
            long written = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                // Checked after each read, so an abort takes effect at most one chunk late; the
                // partial file stays on disk.
                if (aborted) {
                    callback.onFail("abort");
                    return;
                }
                out.write(buf, 0, n);
                written += n;
                // This catches bodies whose real size exceeds the limit. For example, with
                // maxFileSize 10000 and full 8192-byte reads, the second read brings written to
                // 16384 and the task fails.
                if (maxFileSize > 0 && written > maxFileSize) {
                    callback.onFail("exceed max file size");
                    return;
                }
                // Percent done: 4096 of 16384 bytes gives 25. An unknown length always gives 0,
                // and updates fire only when the percent changes, so a known length produces at
                // most 101.
                int progress = total > 0 ? (int) (written * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    callback.onProgressUpdate(progress, written, total);
                }
            }
            // On success the message slot carries the extension, as the callback contract says.
            callback.onDownloadResult(0, extension(response.header("Content-Type")), filePath, code);
        } catch (Exception e) {
            MiniLog.e("DownloadTask", "download fail: " + e.getMessage());
            // A cancel from abort surfaces here as an exception, so the aborted flag chooses the
            // message.
            callback.onFail(aborted ? "abort" : "download fail: " + e.getMessage());
        } finally {
            // Both streams are closed on every exit, including the early returns.
            IOUtil.closeQuietly(in, out);
        }
    }

    /**
     * 扩展名取自 Content-Type, 否则取 url 路径的后缀.
     */
    private String extension(String contentType) {
        String ext = null;
        if (!TextUtils.isEmpty(contentType)) {
            // Parameters are dropped: "image/png; charset=x" gives the mime type image/png and the
            // extension png.
            String mime = contentType.split(";")[0].trim();
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        }
        if (TextUtils.isEmpty(ext)) {
            String path = Uri.parse(url).getLastPathSegment();
            // The index > 0 test skips a name like ".bashrc" whose only dot comes first;
            // "a.tar.gz" gives gz.
            if (path != null && path.lastIndexOf('.') > 0) {
                ext = path.substring(path.lastIndexOf('.') + 1);
            }
        }
        // Never returns null; the result is empty when neither source yields an extension.
        return ext == null ? "" : ext;
    }
}
