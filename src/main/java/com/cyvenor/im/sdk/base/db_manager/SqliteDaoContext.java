/*
 * Context wrapper that makes Android's SQLite helpers put database files in a directory given at
 * construction instead of the app's default database folder. getDatabasePath creates that
 * directory and an empty file for the name, and both openOrCreateDatabase overloads open whatever
 * path it returns.
 */
package com.cyvenor.im.sdk.base.db_manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

public class SqliteDaoContext extends ContextWrapper {
    private String dbFilePath;

    public SqliteDaoContext(Context base, String dbPath) {
        super(base);
        this.dbFilePath = dbPath;
    }

    /**
     * Falls back to the default path only when the file neither exists nor can be created. A
     * failed mkdirs shows up later as createNewFile throwing, which is caught here.
     */
    @Override
    public File getDatabasePath(String name) {

        boolean success;
        File dbFilePrarent = new File(dbFilePath);
        if (!dbFilePrarent.exists()) {
            dbFilePrarent.mkdirs();
        }

        String dbFilePathFull = dbFilePath + File.separator + name;
        File sqliteFile = new File(dbFilePathFull);
        success = sqliteFile.exists();
        if (!success) {
            try {
                success = sqliteFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (success) {
            return sqliteFile;
        }
        return super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    /**
     * The mode and errorHandler arguments are ignored, so both overloads open the same path the
     * same way.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
