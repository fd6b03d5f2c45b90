/*
 * Opens the ad SDK's greenDAO database (mgmi_ad.db) once per process and hands out its DAOs.
 */
package com.teltenix.db.dao3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keeps one handle per process on the mgmi_ad.db database and its offline-resource DAO. The first
 * getInstance call opens or creates the database on the calling thread and builds the DAO. Later
 * calls ignore their context and return the same instance.
 */
public class DaoManager {
    private static final String DB_NAME = "mgmi_ad.db";
    private static final int DB_VERSION = 1;
    private static DaoManager instance;
    private final MgmiOfflineAdResourceDao offlineAdResourceDao;

    private DaoManager(Context context) {
        // The helper keeps the application context, not the caller's, because the singleton lives
        // as long as the process.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                MgmiOfflineAdResourceDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Database database = new StandardDatabase(db);
                MgmiOfflineAdResourceDao.dropTable(database, true);
                MgmiOfflineAdResourceDao.createTable(database, false);
            }
        };
        // Opening the writable database here runs onCreate or onUpgrade at once, so the first
        // getInstance call does disk work.
        Database db = new StandardDatabase(helper.getWritableDatabase());
        DaoConfig config = new DaoConfig(db, MgmiOfflineAdResourceDao.class);
        // Session scope makes the DAO hand back the same DownloadResource object for a key it has
        // already loaded.
        config.initIdentityScope(IdentityScopeType.Session);
        offlineAdResourceDao = new MgmiOfflineAdResourceDao(config);
    }

    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    public MgmiOfflineAdResourceDao getOfflineAdResourceDao() {
        return offlineAdResourceDao;
    }
}
