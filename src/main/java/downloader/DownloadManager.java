/*
 * Downloads game cores over HTTP into a cache directory, runs the processor on the file, and
 * reports start, progress, success (with the processor's result) or error to the listener. An
 * optional speed limit (bytes per second, 0 = none) throttles reading.
 */
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import download.DownloadInfo;
import gamecore.CoreInfo;
import gamecore.DownloadRequest;
import gamecore.GameCoreInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import processor.UnzipProcessor;
import tech.sud.mgp.core.PkgDownloadStatus;

public class DownloadManager {
    /**
     * Every callback runs on the manager's single worker thread, not on the thread that called
     * download.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(long finished, long totalLength);

        void onStatus(long finished, long totalLength, PkgDownloadStatus status);

        void onSuccess(String cacheDir, long targetHandle, Object processorExtra, DownloadInfo info);

        void onError(int errorCode, String errorMsg, DownloadInfo info);

        CoreInfo getCoreInfo();
    }

    /**
     * The instance is created when Holder is first touched, and class initialization makes that
     * happen once.
     */
    public static class Holder {
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Downloads run one after another, so a queued download waits for earlier ones, including
     * their throttling sleeps.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicLong ids = new AtomicLong();
    /**
     * Volatile and re-read for each chunk, so a new limit takes effect during a download that is
     * already running.
     */
    private volatile long speedLimit;

    public void setSpeedLimit(long bytesPerSecond) {
        speedLimit = bytesPerSecond;
    }

    public boolean isInstalled(GameCoreInfo info) {
        return info != null && info.markerFile().exists();
    }

    public long download(final DownloadRequest request, final String dir, final String fileName,
                         final DownloadListener listener, final UnzipProcessor processor) {
        // The id is taken before the work is queued and returned at once; the same id is handed to
        // the processor and comes back as targetHandle in onSuccess.
        final long id = ids.incrementAndGet();
        executor.execute(() -> {
            File file = new File(dir, fileName);
            DownloadInfo info = new DownloadInfo(request.url, file.getAbsolutePath());
            listener.onStart();
            try (Response response = client.newCall(new Request.Builder().url(request.url).build()).execute()) {
                // A non-2xx status or a missing body is reported with the HTTP code as errorCode,
                // and the file is not written.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onError(response.code(), "http " + response.code(), info);
                    return;
                }
                // OkHttp gives -1 when the length is unknown, so onProgress can receive a total of
                // -1.
                long total = response.body().contentLength();
                long started = System.currentTimeMillis();
                // FileOutputStream replaces any existing file of that name.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        info.length += n;
                        listener.onProgress(info.length, total);
                        long limit = speedLimit;
                        if (limit > 0) {
                            // The bytes read so far set the earliest time they may finish. For
                            // example, with a limit of 100000 B/s, 250000 bytes are due 2500 ms
                            // after the start; if only 1000 ms have passed, the thread sleeps 1500
                            // ms.
                            long due = started + info.length * 1000 / limit;
                            long wait = due - System.currentTimeMillis();
                            if (wait > 0) Thread.sleep(wait);
                        }
                    }
                }
            } catch (Exception e) {
                // Network, file and interrupted-sleep failures all arrive as errorCode -1 with the
                // exception text.
                listener.onError(-1, e.toString(), info);
                return;
            }
            // The processor runs only after both streams are closed, and onSuccess fires only when
            // it calls back, carrying its result as processorExtra.
            processor.process(file, id, request.target, (ProcessorCallback) result ->
                    listener.onSuccess(dir, id, result, info));
        });
        return id;
    }
}
