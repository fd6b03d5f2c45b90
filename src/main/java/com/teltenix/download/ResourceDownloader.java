/*
 * Downloads a single remote resource into the app's internal files directory on its own thread,
 * resuming from the byte count stored in the resource record. Starting the thread runs
 * `download()`, which validates input, picks a target path, checks free space, then requests the
 * rest of the file with an HTTP Range header. While bytes arrive, progress is written back through
 * the DAO from `getAdResDao`, at most every five seconds and again at the end. Every outcome
 * reaches the caller through exactly one `DownloadCallback` method, and these are invoked on this
 * worker thread.
 */
package com.teltenix.download;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StorageUtils;
import com.renvivel.mgutil.FileNameUtils;
import com.renvivel.mgutil.NetworkUtil;
import com.teltenix.db.dao3.MgmiOfflineAdResourceDao;
import com.teltenix.db.dao3.DaoManager;
import com.teltenix.db.dao3.DownloadResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.greendao.AbstractDao;

public class ResourceDownloader extends Thread {

    public static final String TAG = "b";

    private Context context;
    private DownloadResource resource;
    private DownloadCallback callback;

    /**
     * Checked before each chunk is read; when true the copy loop ends without success and
     * `onError` is reported.
     */
    private boolean stopped;

    /**
     * `onFailure` covers checks made before any request, so there is no HTTP code. `onError`
     * covers HTTP and transfer problems and carries the last response code and any `IOException`.
     */
    public interface DownloadCallback {

        /**
         * 下载成功
         */
        void onSuccess(DownloadResource resource);

        /**
         * 下载出错
         */
        void onError(DownloadResource resource, int code, Exception e, String message);

        /**
         * 下载失败
         */
        void onFailure(DownloadResource resource, String message);

    }

    public ResourceDownloader(Context context, DownloadResource resource, DownloadCallback callback) {

        this.context = context;
        this.resource = resource;
        this.callback = callback;
        this.stopped = false;

    }

    /**
     * Persists the record if a DAO is available. Any exception is printed and swallowed, so a
     * database problem never interrupts the transfer.
     */
    private void updateResource(DownloadResource resource) {
        AbstractDao<DownloadResource, Long> avl = getAdResDao();
        if (avl != null) {
            try {
                avl.update(resource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If context or callback is null it returns without any callback. Otherwise each early exit
     * below reports exactly one callback.
     */
    private void download() {
        if (context == null || callback == null) {
            SourceKitLogger.d(TAG, "no context or callback");
            return;
        }
        if (resource == null || TextUtils.isEmpty(resource.getUrl())) {
            SourceKitLogger.d(TAG, "invalid resource");
            callback.onFailure(resource, "invalid resource");
            return;
        }
        if (!isNetworkAvailable()) {
            SourceKitLogger.d(TAG, "invalid network");
            callback.onFailure(resource, "invalid network");
            return;
        }
        if (resource.isCompleted()) {
            SourceKitLogger.d(TAG, "already completed");
            callback.onSuccess(resource);
            return;
        }

        // 视频的下载路径要的根路径
        String appFileDownloadDir = context.getFilesDir().getAbsolutePath();
        String url = resource.getUrl();
        // The path is derived only once; later runs reuse the stored path so a partial file can be
        // resumed. For example, a files dir of "/data/files" yields "/data/files/<key>.mp4".
        if (TextUtils.isEmpty(resource.getPath())) {

            String fileKey = FileNameUtils.getFileKey(url);
            String fileName = fileKey + ".mp4";
            String filePath;
            if (appFileDownloadDir.endsWith(File.separator)) {
                filePath = appFileDownloadDir + fileName;
            } else {
                filePath = appFileDownloadDir + File.separator + fileName;
            }
            resource.setPath(filePath);

            SourceKitLogger.d(TAG, "first time, set path : " + filePath);

        }

        File targetFile = new File(resource.getPath());
        // A missing file means any stored progress is meaningless, so received size is reset to 0
        // and saved before the file is recreated empty.
        if (!targetFile.exists()) {
            this.resource.setReceivedSize(Long.valueOf(0));
            updateResource(this.resource);
            try {
                SourceKitLogger.d(TAG, "create file");
                if (targetFile.createNewFile()) {
                } else {
                    SourceKitLogger.d(TAG, "can't create file");
                    this.callback.onFailure(this.resource, "can't create file");
                    return;
                }
            } catch (IOException e) {
                SourceKitLogger.d(TAG, "create file exception -  " + e.getMessage());
                this.callback.onFailure(this.resource, "create file exception");
                return;
            }
        }
        long totalFileSize = this.resource.getTotalSize();
        long fileDownLoadPathRemain = StorageUtils.getAvailableSize(appFileDownloadDir);
        // Requires the remaining bytes plus a 10 MiB margin. With total 50,000,000 and received
        // 20,000,000, at least 40,485,760 bytes must be free.
        long downloadNeedSize = totalFileSize - this.resource.getReceivedSize() + 10 * 1024 * 1024;
        SourceKitLogger.d(TAG, "download path remain size:" + fileDownLoadPathRemain);
        SourceKitLogger.d(TAG, "download file need  size:" + downloadNeedSize);
        if (fileDownLoadPathRemain < downloadNeedSize) {
            SourceKitLogger.d(TAG, "no more space");
            callback.onFailure(this.resource, "no more space");
            return;
        }
        SourceKitLogger.d(TAG, "download source file resource.getPath() = " + resource.getPath());
        RandomAccessFile outputFile = null;
        try {
            SourceKitLogger.d(TAG, "open random access file");
            // Mode "rw" keeps existing bytes, so the later seek can append at the resume offset.
            outputFile = new RandomAccessFile(new File(resource.getPath()), "rw");
        } catch (FileNotFoundException e) {
            SourceKitLogger.d(TAG, "open random access file exception - " + e.getMessage());
            callback.onFailure(resource, "open file exception");
            return;
        }

        long startTime;
        long endTime;
        long total;
        long received;
        long startReceived;

        InputStream is = null;

        HttpURLConnection connection = null;

        boolean success = false;
        int httpCode = 0;
        String messageString = null;
        IOException e = null;

        startTime = System.currentTimeMillis();
        received = resource.getReceivedSize() == null ? 0 : resource.getReceivedSize().longValue();
        // Baseline for the average-speed figure computed after the transfer.
        startReceived = received;
        try {

            SourceKitLogger.d(TAG, "init connection to : " + resource.getUrl());

            // The stored received size becomes the Range start, so the server should send only the
            // missing tail.
            connection = openConnection(resource.getUrl(), resource.getReceivedSize());

            httpCode = connection.getResponseCode();

            SourceKitLogger.d(TAG, "response code : " + httpCode);

            // Only 301 and 302 are followed. Each hop reopens with the same Range offset, and the
            // loop continues until a non-redirect code arrives.
            while (httpCode == 302 || httpCode == 301) {

                String location = connection.getHeaderField("Location");
                if (location == null) {
                    SourceKitLogger.d(TAG, "redirect but invalid url");
                    callback.onError(resource, httpCode, null, "redirect but invalid url");
                    updateResource(resource);
                    return;
                }

                SourceKitLogger.d(TAG, "redirect connection to : " + location);

                connection.disconnect();
                connection = openConnection(location, resource.getReceivedSize());

                httpCode = connection.getResponseCode();

                SourceKitLogger.d(TAG, "redirect response code : " + httpCode);

            }

            long contentLength = -1;

            // 206 answers a ranged request, while 200 is also accepted. Any other code after
            // redirects marks the resource failed.
            if (httpCode == 200 || httpCode == 206) {

                SourceKitLogger.d(TAG, "try get content-length");

                // Header keys are scanned from index 1 until `getHeaderFieldKey` returns null. The
                // name match ignores case; if no key matches, `contentLength` stays
                // -1.
                for (int i = 1; ; ++i) {
                    String header = connection.getHeaderFieldKey(i);
                    if (header != null) {
                        if (header.equalsIgnoreCase("Content-Length")) {
                            contentLength = Long.parseLong(connection.getHeaderField(header));
                            SourceKitLogger.d(TAG, "content-length : " + contentLength);
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // A stored total under 10 KiB is treated as a first download: the server length
                // must be at least 10,240 bytes and becomes the new total, with progress reset to
                // 0.
                if (resource.getTotalSize() < 10 * 1024) {
                    if (contentLength < 1024 * 10) {
                        SourceKitLogger.d(TAG, "invalid content length");
                        callback.onError(resource, httpCode, null, "invalid content length");
                        updateResource(resource);
                        return;
                    }
                    total = contentLength;
                    SourceKitLogger.d(TAG, "first time, total : " + total);
                    resource.setTotalSize(Long.valueOf(total));
                    resource.setReceivedSize(Long.valueOf(0));
                } else {
                    // On resume the server must send exactly the missing part. With total
                    // 1,000,000 and received 400,000, Content-Length must be 600,000, otherwise
                    // the partial file is kept and an error is reported.
                    if (resource.getTotalSize().longValue() != (resource.getReceivedSize().longValue() + contentLength)) {
                        SourceKitLogger.d(TAG, "content length don't match total file size");
                        callback.onError(resource, httpCode, null, "content length don't match total file size");
                        updateResource(resource);
                        return;
                    }
                    total = resource.getTotalSize();
                }

                updateResource(resource);

                long curTime = System.currentTimeMillis();

                int len = -1;
                byte[] b = new byte[4096];

                long afterTime;

                // the first-time branch may have reset the stored progress
                received = resource.getReceivedSize();
                // Re-reads the stored progress because the first-time branch may have reset it to
                // 0, then positions the file write pointer there.
                outputFile.seek(received);
                is = connection.getInputStream();
                while (true) {

                    // The stop flag and network state are checked once per 4096-byte chunk, so a
                    // stop takes effect only between reads.
                    if (stopped) {
                        messageString = "stopped, break";
                        break;
                    }

                    if (!isNetworkAvailable()) {
                        messageString = "not in valid network, break";
                        break;
                    }

                    // Reaching the known total counts as success even if the stream has more data.
                    if (received >= total) {
                        messageString = "already completed, break";
                        success = true;
                        break;
                    }

                    if (-1 != (len = is.read(b))) {

                        outputFile.write(b, 0, len);
                        received = received + len;
                        // Clamped so stored progress never exceeds the total when the server sends
                        // extra bytes.
                        if (received > total) {
                            received = total;
                        }

                        resource.setReceivedSize(Long.valueOf(received));

                        afterTime = System.currentTimeMillis();
                        if ((afterTime - curTime) >= 5 * 1000) {

                            // 5s更新一次数据库
                            updateResource(resource);

                            curTime = System.currentTimeMillis();

                            SourceKitLogger.d(TAG, "flushing - received : " + received + ", total : " + total);

                        }

                    } else {
                        messageString = "no more input stream, break";
                        // End of stream counts as success only if the total has arrived.
                        success = received >= total;
                        break;
                    }
                }

                updateResource(resource);

            } else {

                SourceKitLogger.d(TAG, "failed, http code: " + httpCode);
                // The failure flag is saved on the record before the error callback; the finally
                // block still closes the stream and file on this return.
                resource.setFailedFlag(Long.valueOf(1));
                callback.onError(resource, httpCode, null, "failed, http code: " + httpCode);
                updateResource(resource);
                return;

            }

        } catch (IOException ex) {

            // No callback is sent here; after cleanup, success is still false, so `onError`
            // receives this message and exception.
            messageString = "IOException during loading - " + ex.getMessage();
            e = ex;

            updateResource(resource);

        } catch (RuntimeException | Error ex) {

            // keep the stored progress before the error propagates
            updateResource(resource);
            // Runtime failures and errors propagate out of `run()` after the progress save, and no
            // callback is invoked for them.
            throw ex;

        } finally {

            // Runs on every path out of the try, including the early returns, so the connection
            // and the file are released.
            try {
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                outputFile.close();
            } catch (IOException ex) {
                SourceKitLogger.d(TAG, "IOException finally -" + ex.getMessage());
            }

        }

        endTime = System.currentTimeMillis();

        received = resource.getReceivedSize() == null ? 0 : resource.getReceivedSize().longValue();

        // Computed from the stored value, so the figure covers only bytes written in this run.
        long downloaded = received - startReceived;

        // 字节/毫秒 的速度
        long avgSpeed = (downloaded >= 0 ? downloaded : 0) / ((endTime - startTime) > 0 ? (endTime - startTime) : 1);

        SourceKitLogger.d(TAG, messageString);
        SourceKitLogger.d(TAG, "end, average speed : " + avgSpeed + " bps");

        if (success) {
            callback.onSuccess(resource);
        } else {
            callback.onError(resource, httpCode, e, messageString);
        }
    }

    private boolean isNetworkAvailable() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        download();
    }


    /**
     * Returns null if `DaoManager` throws; callers must handle a null DAO, as `updateResource`
     * does.
     */
    public MgmiOfflineAdResourceDao getAdResDao() {
        MgmiOfflineAdResourceDao dao = null;
        try {
            DaoManager ad;
            ad = DaoManager.getInstance(context);
            dao = ad.getOfflineAdResourceDao();

        } catch (Exception e) {
            SourceKitLogger.d(TAG, "getAdResDao exception: " + e.getMessage());
        }
        return dao;
    }


    /**
     * Only configures the request. The network exchange starts when the caller asks for the
     * response code.
     */
    private HttpURLConnection openConnection(String urlString, long received) throws IOException {

        URL url = new URL(urlString);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        // Identity encoding asks for the raw bytes, so Content-Length matches the bytes written to
        // disk and the resume arithmetic holds.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Referer", urlString);
        conn.setRequestProperty("Charset", "UTF-8");
        // An open-ended range from the given offset. An offset of 0 requests the whole file.
        conn.setRequestProperty("Range", "bytes=" + received + "-");

        return conn;

    }

}
