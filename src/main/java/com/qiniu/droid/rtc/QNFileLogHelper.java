/*
 * Writes SDK log messages to size-capped files in the app's private storage and uploads chosen
 * files to a remote log endpoint. getInstance creates the single instance and its handler thread.
 * init must run before any message is logged, because queued tasks use the directory it sets.
 * onLogMessage, setRoomInfoAndSave, saveCurrentBaseInfo and both report methods post their work to
 * that one thread. As a result, rotation, writes, uploads and deletions run in order, and the
 * current-file fields and streams are used only there. Each log file has a companion info file
 * holding JSON lines about the app, the device and the room.
 */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.qos.LogFileEncoder;
import com.qiniu.droid.rtc.utils.FileUtils;
import com.qiniu.droid.rtc.utils.HttpSender;
import com.qiniu.droid.rtc.utils.JsonUtils;
import com.qiniu.droid.rtc.utils.RtcLogger;
import com.qiniu.droid.rtc.utils.RtcUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class QNFileLogHelper {
    private static final String TAG = "QNFileLogHelper";
    private static final String LOG_DIR = "QNRTCLog";
    private static final String LOG_FORMAT = "%s %d %d %s %s: %s";
    private static final String LOG_FILE_SUFFIX = ".log";
    private static final String NAME_CONNECTOR = "-";
    private static final String LOG_INFO_POSTFIX = "qnloginfo";
    /**
     * Rotation threshold of 3 * 1024 * 1024 = 3,145,728 bytes; once the current file reaches it, a
     * new file is opened before the next line is written.
     */
    private static final int LOG_FILE_MAX_SIZE = 3 * 1024 * 1024;
    /**
     * Names files to the second, with no year, so file names carry month, day and time only.
     */
    private static final SimpleDateFormat LOG_FILE_DATE_FORMAT =
        new SimpleDateFormat("MM-dd-HH-mm-ss");
    private static final SimpleDateFormat LOG_TIME_FORMAT =
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    /**
     * Default for mLogFileMaxCount: how many .log files, not counting info files, survive each
     * rotation.
     */
    private static final int LOG_MAX_NUM = 3;

    private static QNFileLogHelper mInstance = null;
    /**
     * Read on the caller's thread in onLogMessage, so disabling stops new lines at once, while
     * lines already queued are still written.
     */
    private boolean mIsLogFileEnabled = true;
    private String mLogDirPath;
    private int mPid;
    /**
     * Applied only when the next file is opened; null gives a name made of the time alone.
     */
    private String mUserPathPrefix;
    private Handler mLogHelperHandler;
    private File mLogDirPathFile;
    private Context mContext;
    private int mLogFileMaxCount = LOG_MAX_NUM;
    private boolean mInit;
    /**
     * Null until the first message arrives and again after a successful report; a null value makes
     * checkAndSaveFile open a new file.
     */
    private File mCurrentLogFile;
    private File mCurrentLogInfoFile;
    private FileOutputStream mCurrentInfoOutputStream;
    private FileOutputStream mCurrentOutputStream;

    public interface LogReportCallback {
        void onReportSuccess(String fileName);

        void onReportError(String fileName, String message);
    }

    /**
     * Sorts files by last-modified time, oldest first; equal times return 1, so ties have no fixed
     * order.
     */
    public class FileComparator implements Comparator<File> {

        private FileComparator() {
        }

        @Override
        public int compare(File o1, File o2) {
            if (o1.lastModified() < o2.lastModified()) {
                return -1;
            }

            return 1;
        }
    }

    /**
     * All posted tasks run one at a time on this thread's looper, in the order they were posted.
     */
    private QNFileLogHelper() {
        HandlerThread logHelperHandlerThread = new HandlerThread("logHelper");
        logHelperHandlerThread.start();
        mLogHelperHandler = new Handler(logHelperHandlerThread.getLooper());
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized QNFileLogHelper getInstance() {
        if (mInstance == null) {
            mInstance = new QNFileLogHelper();
        }
        return mInstance;
    }

    /**
     * Keeps the application context and sets the directory to QNRTCLog under filesDir; the
     * directory itself is created on the first logged message. Repeat calls are ignored until
     * release clears the flag.
     */
    public void init(Context context) {
        if (context == null) {
            RtcLogger.error("Error: context is null!");
            return;
        }
        if (mInit) {
            RtcLogger.warn("Not allow repeat init!");
            return;
        }
        mContext = context.getApplicationContext();
        mPid = android.os.Process.myPid();
        mLogDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + LOG_DIR;
        RtcLogger.info("QNFileLogHelper init, log file directory: " + mLogDirPath);
        mLogDirPathFile = new File(mLogDirPath);
        mInit = true;
    }

    /**
     * The timestamp is taken here on the caller's thread, so it records when the message arrived,
     * not when the handler got to it.
     */
    public void onLogMessage(final String level, final String tag, final String message,
                      final int threadId) {
        if (!mIsLogFileEnabled) {
            return;
        }
        final String threadTime;
        synchronized (LOG_TIME_FORMAT) {
            threadTime = LOG_TIME_FORMAT.format(new Date());
        }
        mLogHelperHandler.post(new Runnable() {
            @Override
            public void run() {
                // mkdir creates one level only, which is enough because filesDir already exists;
                // if it fails, the line is dropped.
                if (!mLogDirPathFile.exists()) {
                    if (!mLogDirPathFile.mkdir()) {
                        android.util.Log.e("QRTCDroid",
                            TAG + " Can not create dir " + mLogDirPath);
                        return;
                    }
                }
                checkAndSaveFile(level, tag, message, threadId, threadTime);
            }
        });
    }

    /**
     * Only clears the init flag so init can run again; the handler thread, open streams and
     * current file stay as they are.
     */
    public void release() {
        mInit = false;
    }

    public void setLogFileEnabled(boolean enabled, String userPathPrefix) {
        mIsLogFileEnabled = enabled;
        mUserPathPrefix = userPathPrefix;
        RtcLogger.info("Log file is " + (mIsLogFileEnabled ? "enabled" : "disabled")
                + "; prefix " + mUserPathPrefix);
    }

    /**
     * Read at every rotation; a new value takes effect the next time a file is opened.
     */
    public void setLogFileMaxCount(int count) {
        mLogFileMaxCount = count;
    }

    @VisibleForTesting
    public String getLogDir() {
        return mLogDirPath;
    }

    /**
     * The JSON line is appended to whichever info file is current when the task runs; if no file
     * has been opened yet, the stream is null and the line is dropped.
     */
    public void setRoomInfoAndSave(final String userId, final String roomName, final String appId) {
        final JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "user_id", userId);
        JsonUtils.put(jsonObject, "room_name", roomName);
        JsonUtils.put(jsonObject, "app_id", appId);
        mLogHelperHandler.post(new Runnable() {
            @Override
            public void run() {
                saveOutputStream(mCurrentInfoOutputStream, jsonObject.toString());
            }
        });
    }

    /**
     * Appends content plus a newline in the default charset; a write error is only logged, so
     * callers never see it.
     */
    private void saveOutputStream(FileOutputStream outputStream, String content) {
        if (outputStream == null || content == null) {
            return;
        }
        try {
            outputStream.write((content + "\n").getBytes());
        } catch (IOException e) {
            android.util.Log.e("QRTCDroid", TAG + " e: " + e.getMessage());
        }
    }

    /**
     * Runs only on the handler thread. It opens a new file pair when none is open or the current
     * file is at least 3,145,728 bytes, prunes old files, then appends one formatted line.
     */
    private void checkAndSaveFile(String level, String tag, String message, int threadId,
                                  String threadTime) {
        if (mCurrentLogFile == null || mCurrentLogFile.length() >= LOG_FILE_MAX_SIZE) {
            releaseStream();
            // With prefix "room", the name is "room-" followed by the formatted time; with a null
            // prefix, it is the time alone.
            String fileName = mUserPathPrefix != null
                ? mUserPathPrefix + NAME_CONNECTOR + LOG_FILE_DATE_FORMAT.format(new Date())
                : LOG_FILE_DATE_FORMAT.format(new Date());
            mCurrentLogFile = new File(mLogDirPath, fileName + LOG_FILE_SUFFIX);
            mCurrentLogInfoFile = new File(mLogDirPath,
                fileName + NAME_CONNECTOR + LOG_INFO_POSTFIX + LOG_FILE_SUFFIX);

            RtcLogger.info("new log file path: " + mCurrentLogFile.getAbsolutePath());

            // Opening the streams creates or truncates both files; if either fails, this line is
            // dropped and pruning is skipped.
            try {
                mCurrentOutputStream = new FileOutputStream(mCurrentLogFile);
                mCurrentInfoOutputStream = new FileOutputStream(mCurrentLogInfoFile);
            } catch (FileNotFoundException e) {
                android.util.Log.e("QRTCDroid", TAG + " e: " + e.getMessage());
                return;
            }
            // The base info is posted rather than written directly, so it lands after this task
            // finishes.
            saveCurrentBaseInfo();

            // The listing includes the file just created, which, being newest, sorts last and
            // survives pruning.
            File[] logFiles = mLogDirPathFile.listFiles();
            List<File> logFileList = new ArrayList<>();
            for (File logFile : logFiles) {
                //except log info file
                if (!logFile.getName().contains(LOG_INFO_POSTFIX)) {
                    logFileList.add(logFile);
                }
            }

            // Example: five .log files with a max of 3 gives logFileNum = 2, so the two oldest and
            // their info files are deleted. A max of 0 deletes every .log file, including the new
            // one.
            if (logFileList.size() > mLogFileMaxCount) {
                Collections.sort(logFileList, new FileComparator());
                int logFileNum = logFileList.size() - mLogFileMaxCount;
                for (int i = 0; i < logFileNum; i++) {
                    if (getInfoFileName(logFileList.get(i).getName()) != null) {
                        File logInfoFile = new File(mLogDirPath,
                            getInfoFileName(logFileList.get(i).getName()));
                        logInfoFile.delete();
                    }
                    logFileList.get(i).delete();
                }
            }

        }

        // Produces "time pid tid level tag: message". Only "\n" is stripped, so each entry stays
        // on one line.
        String log = String.format(
            LOG_FORMAT, threadTime, mPid, threadId, level, tag, message.replace("\n", ""));
        saveOutputStream(mCurrentOutputStream, log);
    }

    private void saveCurrentBaseInfo() {
        final JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "bundle_id", RtcUtils.getAppPackageName(mContext));
        JsonUtils.put(jsonObject, "app_version", RtcUtils.getAppVersionName(mContext));
        JsonUtils.put(jsonObject, "sdk_version", "5.2.7-faaf1a8");
        JsonUtils.put(jsonObject, "device_model", RtcUtils.getDeviceModel());
        JsonUtils.put(jsonObject, "os_platform", "Android");
        JsonUtils.put(jsonObject, "os_version", RtcUtils.getSystemInfo());

        mLogHelperHandler.post(new Runnable() {
            @Override
            public void run() {
                saveOutputStream(mCurrentInfoOutputStream, jsonObject.toString());
            }
        });
    }

    /**
     * Runs on the caller's thread. It returns .log names, oldest first, without info files, or
     * null when init has not run or the directory does not exist yet.
     */
    public List<String> getLogFiles() {
        File[] logFiles = null;
        if (mLogDirPathFile != null && mLogDirPathFile.isDirectory()) {
            logFiles = mLogDirPathFile.listFiles();
        }

        if (logFiles != null) {
            List<String> logList = new ArrayList<>();
            List<File> logFileList = Arrays.asList(logFiles);
            Collections.sort(logFileList, new FileComparator());
            for (File logFile : logFileList) {
                if (!logFile.getName().contains(LOG_INFO_POSTFIX)) {
                    logList.add(logFile.getName());
                }
            }

            return logList;
        }
        return null;
    }

    /**
     * fileName is relative to the log directory, and the callback fires on the handler thread. On
     * success, the streams are closed and the current file is cleared, so the next message opens a
     * fresh file; then the log and its info file are deleted.
     */
    @WorkerThread
    public void reportLogFile(final String fileName, final LogReportCallback callback) {
        if (fileName != null && !fileName.isEmpty()) {
            mLogHelperHandler.post(new Runnable() {
                @Override
                public void run() {
                    File file = new File(mLogDirPath, fileName);
                    // The info file's JSON is read and sent along with the log, so the upload
                    // carries app, device and room details.
                    String infoFileName = getInfoFileName(fileName);
                    File logInfoFile = infoFileName == null
                        ? null : new File(mLogDirPath, getInfoFileName(fileName));
                    String jsonData = null;
                    if (logInfoFile != null) {
                        jsonData = FileUtils.readFileToString(logInfoFile);
                    }
                    boolean success = reportFileToPandora(file, jsonData, callback);
                    if (success) {
                        releaseStream();
                        file.delete();
                        if (logInfoFile != null) {
                            logInfoFile.delete();
                        }
                        RtcLogger.info("After report, delete " + fileName);
                    }
                }
            });
        } else {
            RtcLogger.warn("Bad report path!");
        }

    }

    /**
     * Checks that the file exists and is a regular file, encodes it with the info JSON, then POSTs
     * it as gzip JSON with the config token. Every failure reports to the callback and returns
     * false; it returns true only for a non-null response.
     */
    private boolean reportFileToPandora(File file, String jsonData,
                                        final LogReportCallback callback) {
        if (!file.exists()) {
            if (callback != null) {
                callback.onReportError(file.getName(), "File not exist");
            }
            return false;
        }
        RtcLogger.info("reportLogFileByPath " + file.getName());
        if (!file.isFile()) {
            RtcLogger.warn("Invalid log file path!");
            if (callback != null) {
                callback.onReportError(file.getName(), "Invalid log file path!");
            }
            return false;
        }

        LogFileEncoder.getInstance();
        String data = LogFileEncoder.encodeFile(file, jsonData);
        if (data == null) {
            RtcLogger.warn("Invalid log file!");
            if (callback != null) {
                callback.onReportError(file.getName(), "Invalid log file!");
            }
            return false;
        }

        LogFileEncoder.PandoraConfig pandora = LogFileEncoder.getInstance().config;
        // The config is loaded on every upload, before its token is read into the URL.
        pandora.load();
        String url = "https://log-report.example" + "/api/v1/data?host=" + "rtc_sdk_log"
            + "&sourcetype=" + "json" + "&repo=" + "rtc_sdk_log" + "&token=" + pandora.token;
        HttpSender httpSender = new HttpSender(
            "POST", url, data);
        httpSender.contentType = "application/json";
        httpSender.contentEncoding = "gzip";
        String response = httpSender.send(true);
        if (response != null) {
            if (callback != null) {
                callback.onReportSuccess(file.getName());
            }
        } else {
            RtcLogger.warn("Upload error for " + file.getName() + " : " + httpSender.errorMessage);
            if (callback != null) {
                callback.onReportError(file.getName(), "Upload error : " + httpSender.errorMessage);
            }
        }
        return response != null;
    }

    /**
     * Accepts any path, sends no info JSON, and never deletes the file or touches the open
     * streams.
     */
    @WorkerThread
    public void reportLogFileByPath(final String filePath, final LogReportCallback callback) {
        if (filePath != null && !filePath.isEmpty()) {
            mLogHelperHandler.post(new Runnable() {
                @Override
                public void run() {
                    File file = new File(filePath);
                    reportFileToPandora(file, null, callback);
                }
            });
        } else {
            RtcLogger.warn("Bad report path!");
        }
    }

    /**
     * Nulls the file fields so the next message opens a new pair. The stream fields keep the
     * closed streams until then, so an info write in between throws IOException and is only
     * logged.
     */
    private void releaseStream() {
        try {
            if (mCurrentOutputStream != null) {
                mCurrentOutputStream.close();
            }
            if (mCurrentInfoOutputStream != null) {
                mCurrentInfoOutputStream.close();
            }
        } catch (IOException e) {
            android.util.Log.e("QRTCDroid", TAG + " release: " + e.getMessage());
        }

        mCurrentLogFile = null;
        mCurrentLogInfoFile = null;
    }

    /**
     * Example: "room-X.log" becomes "room-X-qnloginfo.log"; a name without ".log" gives null.
     */
    private String getInfoFileName(String logFileName) {
        String logInfoFileName = null;
        if (logFileName != null && logFileName.contains(LOG_FILE_SUFFIX)) {
            logInfoFileName = logFileName.substring(0,
                logFileName.indexOf(LOG_FILE_SUFFIX));
            logInfoFileName += NAME_CONNECTOR + LOG_INFO_POSTFIX + LOG_FILE_SUFFIX;
        }
        return logInfoFileName;
    }
}
