/*
 * Opens the named SQLite database at version 1. Because the constructor is private, create is the
 * only way to build one.
 */
package com.cyvenor.diana.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 小程序数据库的 OpenHelper. 表不在这里建: DBProvider 第一次访问某个类时由 ObjectResolver 按类的字段建表/补列.
 */
public final class DBOpenHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    private DBOpenHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    public static DBOpenHelper create(Context context, String name) {
        return new DBOpenHelper(context, name);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * With DB_VERSION fixed at 1 no upgrade occurs; raising the version would call this method and
     * change nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
