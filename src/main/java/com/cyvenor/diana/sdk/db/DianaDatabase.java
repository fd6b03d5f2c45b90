/*
 * Per-user data access point: getInstance lazily builds one shared object whose database file is
 * named from the current user's uuid, and every data method forwards to the IDianaDBHandle held in
 * handler. initDatabase points AbsDataResolver at that file before the object is returned.
 * resetDatabase repoints the resolver to another user's file without replacing the handler.
 * getDbPath is shared with DBProvider, so both resolve the same file.
 */
package com.cyvenor.diana.sdk.db;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.diana.provider.db.AbsDataResolver;
import com.cyvenor.diana.sdk.api.auth.AuthMsg;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.File;
import java.util.List;

/**
 * 数据接口
 */
public final class DianaDatabase {

    public static volatile DianaDatabase instance;

    public IDianaDBHandle handler;

    public DianaDatabase() {
        // Always the default handler here; handler is public, so another IDianaDBHandle can be
        // assigned afterwards.
        handler = new DefaultDBHandleImpl();
    }

    public static DianaDatabase initDatabase(Context context) {
        String userUuid = MiniAppProcess.getInstance().getUserUuid(context);
        String dbPath = getDbPath(context, userUuid);
        // Must run before any data call, since every handler method goes through AbsDataResolver.
        AbsDataResolver.getInstance().resetDatabase(dbPath);
        return new DianaDatabase();
    }

    public static String getDbPath(Context context, String userUuid) {
        // The "diana" database path is used as a folder: if it is "/data/x/databases/diana" and
        // the uuid is "u1", the result is "/data/x/databases/diana/u1.db".
        String databationPath = context.getDatabasePath("diana").getAbsolutePath();
        String folder = "";
        if (!TextUtils.isEmpty(databationPath)) {
            folder = databationPath + "/";
            try {
                File uCenterDataDir = new File(folder);
                if (!uCenterDataDir.exists()) {
                    MiniLog.debug("better", "create db folder");
                    // The mkdirs result is ignored and exceptions are only logged, so the path is
                    // returned whether or not the folder exists.
                    uCenterDataDir.mkdirs();
                }
            } catch (Exception e) {
                MiniLog.error(e);
            }
        }
        String dbPath = folder + userUuid + ".db";
        MiniLog.debug("better", "dbPath: " + dbPath);
        return dbPath;
    }

    public static DianaDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DianaDatabase.class) {
                if (instance == null) {
                    instance = initDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void saveAuthInfo(String appId, int appType, AuthMsg msg) {
        handler.saveAuthInfo(appId, appType, msg);
    }

    public void updateAuthInfo(String appId, int appType, DianaAuthInfo info) {
        handler.updateAuthInfo(appId, appType, info);
    }

    public List<DianaAuthInfo> queryAuthInfos(String appId, int appType) {
        return handler.queryAuthInfos(appId, appType);
    }

    public void deleteRows(Class clazz, String whereStr, String[] whereArgs) {
        handler.deleteRows(clazz, whereStr, whereArgs);
    }

    public DianaAuthInfo queryAuthInfo(String appId, int appType, String scope) {
        return handler.queryAuthInfo(appId, appType, scope);
    }

    public void saveMiniAppInfo(MiniAppInfo miniAppInfo) {
        handler.saveMiniAppInfo(miniAppInfo);
    }

    public void savePermissionInfos(List<PkgMgPermissionInfo> pkgMgPermissionInfos) {
        handler.savePermissionInfos(pkgMgPermissionInfos);
    }

    public PkgMgPermissionInfo queryPermissionInfo(String appId, int appType, String perScope) {
        return handler.queryPermissionInfo(appId, appType, perScope);
    }

    public void resetDatabase(Context context, String userUuid) {
        // Takes the same class lock as getInstance, so a reset does not run in the middle of the
        // first initialisation.
        synchronized (DianaDatabase.class) {
            String dbPath = getDbPath(context, userUuid);
            AbsDataResolver.getInstance().resetDatabase(dbPath);
        }

    }
}
