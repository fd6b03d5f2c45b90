/*
 * Owns the per-user encrypted WCDB database of the IM SDK and the health flag that the rest of the
 * SDK reads through isDataBaseState. init builds the file path and cipher key from the user id,
 * opens the database, creates every table through the Wd table helpers and installs a corruption
 * callback that clears the flag and reports the error. There are two recovery paths.
 * depositDatabase deposits the current data and recreates the tables once deposited files exist.
 * repairDatabase retrieves data on the SDK executor and reports progress to a listener.
 * closeOpenHelper closes the table helpers before the database itself.
 */
package com.cyvenor.im.sdk.base.db_manager;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.im.sdk.base.bean.ImErrorType;
import com.cyvenor.im.sdk.base.bean.MGIMDatabaseException;
import com.cyvenor.im.sdk.base.bean.MGIMDatabaseExceptionType;
import com.cyvenor.im.sdk.base.dao.MgImMarkInfoWd;
import com.cyvenor.im.sdk.base.dao.MgImMessageWd;
import com.cyvenor.im.sdk.base.dao.MgImSearchWd;
import com.cyvenor.im.sdk.base.dao.MgImSessionWd;
import com.cyvenor.im.sdk.base.dao.MgImTeamListWd;
import com.cyvenor.im.sdk.base.dao.MgImUserWd;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.encryption.EncryptUtils;
import com.cyvenor.im.sdk.engine.ImEngine;
import com.cyvenor.im.sdk.interfaces.MGIMDbExceptionHandler;
import com.cyvenor.im.sdk.interfaces.MGIMRepairDatabaselistener;
import com.cyvenor.im.sdk.manager.MgImLogReportManager;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;
import com.tencent.wcdb.core.Database;

import java.io.File;

public class MgWcdbManager {

    /**
     * Created lazily by getInStance and reset to null by closeOpenHelper, but only when a database
     * had been opened.
     */
    private static MgWcdbManager inStance = null;
    /**
     * Number of message tables, so init and depositDatabase create chat_record_0 through
     * chat_record_31.
     */
    private final int MAX_COUNT = 32;
    private Database database;
    private MGIMDbExceptionHandler mgimDbExceptionHandler;
    /**
     * Set true once the database opens or a deposit succeeds, false by the corruption callback,
     * and to the outcome of repairDatabase or setDataBaseState.
     */
    private boolean dataBaseState = false;

    public MgWcdbManager() {

    }

    /**
     * Returns a new manager on the first call and again after closeOpenHelper has reset the
     * instance.
     */
    public static MgWcdbManager getInStance() {
        if (inStance == null) {
            inStance = new MgWcdbManager();
        }
        return inStance;
    }


    /**
     * Only when a database was open is the shared instance reset; the exception handler is cleared
     * either way.
     */
    public void closeOpenHelper() {

        MgImUserWd.getInstance().closeImUserDao();
        MgImMarkInfoWd.getInstance().closeImMarkInfoDao();
        MgImMessageWd.getInstance().closeImMessageDao();
        MgImSessionWd.getInstance().closeImSessionDao();
        MgImSearchWd.getInstance().closeImSearchDao();
        MgImTeamListWd.getInstance().closeImTeamDao();

        if (database != null) {
            database.close();
            database = null;
            inStance = null;
        }
        if (mgimDbExceptionHandler != null) {
            mgimDbExceptionHandler = null;
        }
    }

    /**
     * Needs init to have run first, since database is used directly. The result is whether
     * deposited files exist after deposit. When they do, the state becomes true and the same table
     * set as init is rebuilt, and a failure there is only logged, so the method still returns
     * true.
     */
    public boolean depositDatabase() {

        database.deposit();
        boolean isDeposit = database.containDepositedFiles();
        if (isDeposit) {
            try {
                dataBaseState = true;
                // 创建表
                MgImUserWd.getInstance().createUserTable();
                MgImSessionWd.getInstance().createSessionTable();
                MgImTeamListWd.getInstance().createImTeamTable();
                MgImMarkInfoWd.getInstance().createMarkUserTable();
                for (int i = 0; i < MAX_COUNT; i++) {
                    MgImMessageWd.getInstance().createMsgTable("chat_record_" + i);
                }
                MgImSearchWd.getInstance().createVirtualSearchTable();
            } catch (Exception e) {
                Log.w(MgWcdbManager.class.getName(), e.toString());
            }
        }

        // The report is sent only when a current user id exists, using the DataDumpSuccess or
        // DataDumpFailed detail and value to match the result.
        if (!TextUtils.isEmpty(MgImManager.getInstance().getCurUser().getUserId())) {
            MgImLogReportManager.getInstance().requestLogReporting(isDeposit ? ImErrorType.DataDumpSuccess.getDetail() : ImErrorType.DataDumpFailed.getDetail()
                    , "", "", MgImManager.getInstance().getCurUser().getUserId(), MqttSdk.getInstance().getNetm(), isDeposit ? ImErrorType.DataDumpSuccess.getValue() : ImErrorType.DataDumpFailed.getValue());
        }
        return isDeposit;
    }

    public Database getDataBase() {
        return database;
    }

    /**
     * Returns without touching the database or the state when the user, its id or the app config
     * is missing.
     */
    public void init(MgImUser mgImUser) {

        if (!ObjectUtils.isNotEmpty(mgImUser) || TextUtils.isEmpty(mgImUser.getUserId()) || !ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig())) {
            return;
        }

        // A configured db path wins; otherwise the file lands at <dataDir>/databases/<name>.db,
        // where the name comes from md5WithAppKey of the user id.
        String dBPathUrl = MgImManager.getInstance().getMgImAppConfig().getDbFilePath();
        String fileName = EncryptUtils.md5WithAppKey(mgImUser.getUserId());

        String dbUrl = "";
        if (!TextUtils.isEmpty(dBPathUrl)) {
            dbUrl = dBPathUrl + File.separator + fileName + ".db";
        } else {
            dbUrl = MgImManager.getInstance().getApplication().getApplicationInfo().dataDir + File.separator + "databases" + File.separator + fileName + ".db";
        }
        // The cipher key is also derived from the user id, here by md5WithPackageName, and
        // getBytes() turns it into bytes with the platform default charset.
        String pwd = EncryptUtils.md5WithPackageName(mgImUser.getUserId());
        database = new Database(dbUrl);

        // 开启自动备份
        database.enableAutoBackup(true);

        // 加密
        byte[] password = pwd.getBytes();
        // The key, the 4096 page size and cipher version 3 must match what an existing file was
        // written with, or it cannot be decrypted.
        database.setCipherKey(password, 4096, Database.CipherVersion.version3);

        // Tables are created first. A database that is still not open afterwards is treated as a
        // decryption failure: the state stays as it was and DBDecryptionFailed is reported instead
        // of an exception.
        try {
            // 创建表
            MgImUserWd.getInstance().createUserTable();
            MgImSessionWd.getInstance().createSessionTable();
            MgImTeamListWd.getInstance().createImTeamTable();
            MgImMarkInfoWd.getInstance().createMarkUserTable();
            for (int i = 0; i < MAX_COUNT; i++) {
                MgImMessageWd.getInstance().createMsgTable("chat_record_" + i);
            }
            MgImSearchWd.getInstance().createVirtualSearchTable();

            // 检查数据库
            if (!database.isOpened()) {
                if (!TextUtils.isEmpty(MgImManager.getInstance().getCurUser().getUserId())) {
                    MgImLogReportManager.getInstance().requestLogReporting(ImErrorType.DBDecryptionFailed.getDetail(), "", "", MgImManager.getInstance().getCurUser().getUserId(), MqttSdk.getInstance().getNetm(), ImErrorType.DBDecryptionFailed.getValue());
                }
            } else {
                dataBaseState = true;
            }

        } catch (Exception e) {
            Log.w(MgWcdbManager.class.getName(), e.toString());
        }

        // Registered even when opening failed. On corruption the state flips to false and the type
        // stays BadDb. If external storage is mounted and has zero available blocks, only the
        // message is replaced by the Full detail. A registered handler gets the type value, the
        // message and the file path. The log report, sent only when a user id exists, uses the
        // DBAbnormal value.
        database.setNotificationWhenCorrupted(new Database.CorruptionNotification() {
            @Override
            public void onCorrupted(Database db) {
                dataBaseState = false;
                MGIMDatabaseExceptionType type = MGIMDatabaseExceptionType.MGIMDatabaseExceptionTypeBadDb;
                String detailMessage = type.getDetail();
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    StatFs statFS = new StatFs(path);
                    long availableBlocksLong = statFS.getAvailableBlocksLong();

                    // 存储已满时只替换描述，类型值仍为损坏
                    if (availableBlocksLong <= 0) {
                        detailMessage = MGIMDatabaseExceptionType.MGIMDatabaseExceptionTypeFull.getDetail();
                    }
                }

                if (ObjectUtils.isNotEmpty(mgimDbExceptionHandler)) {
                    MGIMDatabaseException exception = new MGIMDatabaseException(type.getValue(), detailMessage, db.getPath());
                    mgimDbExceptionHandler.handleException(exception);
                }

                if (!TextUtils.isEmpty(MgImManager.getInstance().getCurUser().getUserId())) {
                    MgImLogReportManager.getInstance().requestLogReporting(detailMessage, "", ""
                            , MgImManager.getInstance().getCurUser().getUserId(), MqttSdk.getInstance().getNetm()
                            , ImErrorType.DBAbnormal.getValue());
                }
            }
        });

    }

    public boolean isDataBaseState() {
        return dataBaseState;
    }

    /**
     * Only one handler is kept, so registering replaces the previous one, which then stops
     * receiving corruption events.
     */
    public void registerExceptionHandler(MGIMDbExceptionHandler exceptionHandler) {
        mgimDbExceptionHandler = exceptionHandler;
    }

    public void removeExceptionHandler() {
        mgimDbExceptionHandler = null;
    }

    /**
     * Returns at once because retrieve runs on the SDK executor, and the listener is called from
     * that thread. A retrieve score counts as success only at 0.99 or above, so 0.98 is a failure.
     * That result becomes the state, is passed to complete() and is logged as DBRepairSuccess or
     * DBRepairFailed.
     */
    public void repairDatabase(MGIMRepairDatabaselistener mgimRepairDatabaselistener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Database.ProgressMonitor prossMonitor = new Database.ProgressMonitor() {
                    @Override
                    public boolean onProgressUpdate(double percentage, double increment) {
                        if (mgimRepairDatabaselistener != null) {
                            mgimRepairDatabaselistener.progress(percentage);
                        }
                        return true;
                    }
                };
                boolean result = database.retrieve(prossMonitor) >= 0.99;
                dataBaseState = result;
                if (mgimRepairDatabaselistener != null) {
                    mgimRepairDatabaselistener.complete(result);
                }
                if (!TextUtils.isEmpty(MgImManager.getInstance().getCurUser().getUserId())) {
                    MgImLogReportManager.getInstance().requestLogReporting(result ? ImErrorType.DBRepairSuccess.getDetail() : ImErrorType.DBRepairFailed.getDetail()
                            , "", "", MgImManager.getInstance().getCurUser().getUserId(), MqttSdk.getInstance().getNetm(), result ? ImErrorType.DBRepairSuccess.getValue() : ImErrorType.DBRepairFailed.getValue());
                }
            }
        };
        ImEngine.getImExecutorService().execute(runnable);
    }

    public void setDataBaseState(boolean dataBaseState) {
        this.dataBaseState = dataBaseState;
    }
}
