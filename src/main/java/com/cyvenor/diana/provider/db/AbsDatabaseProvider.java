/*
 * Serves mapped objects as SQLite tables through the content provider interface, and opens its
 * database lazily. The last path segment of each request Uri names a class. getDatabaseObject maps
 * that class to a cached DatabaseObject and creates or updates its table on first use. Each CRUD
 * method then runs against that table and notifies observers of the request Uri. resetDb, reached
 * through call("resetDB"), swaps the open helper to another file and drops all cached table
 * objects so they are rebuilt against the new database. Creation of cached objects and resets are
 * serialized on lock.
 */
package com.cyvenor.diana.provider.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Content provider storing objects in SQLite tables mapped from their classes
 */
public abstract class AbsDatabaseProvider extends ContentProvider {

    //use to count how many times has been opened
    public AtomicInteger openCount = new AtomicInteger();

    /**
     * Cached writable handle shared by all writes. It is reopened by getWritableDb when it is null
     * or closed, and closed and cleared by resetDb.
     */
    public SQLiteDatabase database;
    /**
     * Null until the first getReadableDb or getWritableDb call, or until resetDb. Whichever of
     * those runs first decides which database file is used.
     */
    public SQLiteOpenHelper openHelper;
    /**
     * Cache of table mappings, searched by fully qualified class name. Entries are added only by
     * getDatabaseObject and removed all at once by resetDb.
     */
    public final List<DatabaseObject> databaseObjects = new CopyOnWriteArrayList<>();

    public final Object lock = new Object();
    public final String providerName = "dbProvider";

    /**
     * Returns true without opening the database, because the helper and tables are created lazily
     * on first access.
     */
    @Override
    public boolean onCreate() {
        getContext();
        return true;
    }

    /**
     * 获取数据库名称
     *
     * @param context
     */
    public abstract String getDatabaseName(Context context);

    /**
     * 创建OpenHelper
     *
     * @param context
     * @param name db name
     */
    public abstract SQLiteOpenHelper createOpenHelper(Context context, String name);

    /**
     * 注册数据库表
     */
    public void registerTables(){
        // Runs only when the helper is created on first access. The DatabaseObjects built here are
        // not added to databaseObjects, so the first request for each class builds its mapping
        // again in getDatabaseObject and, because the table now exists, goes through updateTable.
        // getWritableDb does not recurse back here, because openHelper is already set before this
        // method is called.
        Class<?>[] objects = getDatabaseClasses();
        if(objects != null && objects.length > 0){
            ObjectResolver resolver = ObjectResolver.getInstance(getContext());
            for(Class<?> clazz : objects){
                String tableName = resolver.getTableName(clazz);
                DatabaseObject dbObject = new DatabaseObject(clazz, tableName);
                resolver.createTable(dbObject, clazz, getWritableDb());
            }
        }
    }

    /**
     * 获取class
     */
    public abstract Class<?>[] getDatabaseClasses();

    /**
     * 获取指定的表对应的对象
     */
    public final DatabaseObject getDatabaseObject(Uri uri) {
        // The segment must be a fully qualified class name that Class.forName can load. An unknown
        // name ends in a RuntimeException rather than a null return.
        String name = uri.getLastPathSegment();
        //try to find DatabaseObject by name
        DatabaseObject databaseObject = findDatabaseObject(name);
        if (databaseObject == null) {
            // double check
            ObjectResolver resolver = ObjectResolver.getInstance(getContext());
            // Double-checked lookup: a second scan under lock stops two threads from both building
            // and adding a mapping for the same class.
            synchronized (lock) {
                databaseObject = findDatabaseObject(name);
                if (databaseObject == null) {
                    //not found, create it
                    Class cls = null;
                    try {
                        cls = Class.forName(name);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        throw new RuntimeException("Oops... not found class name: " + name);
                    }
                    String tableName = resolver.getTableName(cls);
                    databaseObject = new DatabaseObject(cls, tableName);
                    // A new table is created from the class's columns. An existing one, for
                    // example one made by registerTables or by an earlier process, is passed to
                    // updateTable instead.
                    if (!tableExists(tableName)) {
                        resolver.createTable(databaseObject, cls, getWritableDb());
                    } else {
                        resolver.updateTable(databaseObject, cls, getWritableDb());
                    }
                    databaseObjects.add(databaseObject);
                }
            }

        }
        return databaseObject;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        DatabaseObject databaseObject = getDatabaseObject(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String tableName = databaseObject.getTableName();
        Class cls = databaseObject.getObjectClass();
        Map<String, String> columnMap = ObjectResolver.getInstance(getContext()).getColumnMap(cls);

        // Returns no cursor when the class yields no table name or no column map.
        if (TextUtils.isEmpty(tableName) || columnMap == null) {
            return null;
        }

        // Tables
        queryBuilder.setTables(tableName);

        // The projection map translates the requested column names through the resolver's column
        // map for the class.
        queryBuilder.setProjectionMap(columnMap);

        Cursor cursor = queryBuilder.query(getReadableDb(), projection, selection,
                selectionArgs, null, null, sortOrder);

        if (cursor != null) {
            // Registering the request Uri lets the cursor observe the notifyChange calls that
            // insert, bulkInsert, update and delete make for this table.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only the row id of the last value is kept. For three inserted rows with ids 5, 6 and 7,
        // the method returns 7 and notifies uri/7. An empty array or an empty table name returns
        // -1.
        long insertId = -1;
        String tableName = getDatabaseObject(uri).getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase sqLiteDatabase = getWritableDb();
            sqLiteDatabase.beginTransaction();
            try {
                for (int i = 0; i < values.length; i++) {
                    // CONFLICT_REPLACE replaces an existing row that has the same primary or unique
                    // key, instead of failing the insert.
                    long id = sqLiteDatabase.insertWithOnConflict(tableName, null, values[i], SQLiteDatabase.CONFLICT_REPLACE);
                    if (i == values.length - 1) {
                        insertId = id;
                    }
                }
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }

            // One notification is sent for the whole batch, and only when the last insert produced
            // a positive row id.
            if (insertId > 0) {
                uri = ContentUris.withAppendedId(uri, insertId);
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        return (int) insertId;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getDatabaseObject(uri).getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            //insert data
            long id = getWritableDb().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 on failure, so only a positive id produces a result
            // Uri and a change notification. Otherwise the method returns null.
            if (id > 0) {
                uri = ContentUris.withAppendedId(uri, id);
                getContext().getContentResolver().notifyChange(uri, null);
                return uri;
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        getDatabaseObject(uri);
        String tableName = getDatabaseObject(uri).getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            int count = getWritableDb().update(tableName, values, where, whereArgs);
            if (-1 != count) {
                // The affected row count, not a row id, is appended to the notified Uri. For
                // example, 2 updated rows notify uri/2.
                uri = ContentUris.withAppendedId(uri, count);
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
        return -1;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String tableName = getDatabaseObject(uri).getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            int count = getWritableDb().delete(tableName, where, whereArgs);
            // As in update, the notified Uri carries the deleted row count. The method returns -1
            // only when the table name is empty.
            if (-1 != count) {
                uri = ContentUris.withAppendedId(uri, count);
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
        return -1;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The bundle always echoes the method name. "result" is set to true only for a resetDB
        // call with a non-empty argument, even when resetDb found the same name and did nothing.
        Bundle bundle = new Bundle();
        bundle.putString("method", method);

        if ("resetDB".equals(method) && !TextUtils.isEmpty(arg)) {
            resetDb(getContext(), arg);
            bundle.putBoolean("result", true);
        }

        return bundle;
    }

    public final void resetDb(Context context, String dbName) {
        // Requesting the current file name is a no-op. Adding "" turns a null helper name into the
        // text "null" instead of throwing.
        if (openHelper != null && (openHelper.getDatabaseName() + "").equals(dbName)) {
            MiniLog.d("better", "sample dbName:" + dbName);
            return;
        }

        // The cache, the handle and the helper are replaced together under lock, so
        // getDatabaseObject cannot add a mapping that belongs to the old file while the swap is
        // running.
        synchronized (lock) {
            ObjectResolver resolver = ObjectResolver.getInstance(context);
            if (resolver != null) {
                resolver.clearCache();
            }
            databaseObjects.clear();
            if (database != null) {
                database.close();
                database = null;
            }

            // Resetting the counter makes the next getWritableDb reopen the database through the
            // new helper.
            openCount.set(0);
            // The helper is set directly here, so registerTables does not run for the new file.
            // Its tables are created on demand by getDatabaseObject.
            openHelper = createOpenHelper(context, dbName);
        }
    }

    /**
     * Linear scan by exact class name. It returns null when no entry matches.
     */
    public final DatabaseObject findDatabaseObject(String name) {
        for (DatabaseObject databaseObject : databaseObjects) {
            if (name.equals(databaseObject.getClassName())) {
                return databaseObject;
            }
        }
        return null;
    }

    public SQLiteDatabase getReadableDb() {
        if (openHelper == null) {
            openHelper = createOpenHelper(getContext(), getDatabaseName(getContext()));
            registerTables();
        }
        return openHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        if (openHelper == null) {
            openHelper = createOpenHelper(getContext(), getDatabaseName(getContext()));
            registerTables();
        }

        // open if is not open yet, otherwise reuse the same instance
        //如果openCount在incrementAndGet之后仍然为1, 或者 数据库为null,或者数据库已关闭 则调用getWritableDatabase()
        if (openCount.incrementAndGet() == 1 || database == null || !database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database;
    }

    public final boolean tableExists(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Matches any schema object with this name in sqlite_master, not only tables. An empty
            // name returns false without running a query.
            String sql = "select * from sqlite_master where name=?";
            cursor = getReadableDb().rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getCount();
                if (count != 0) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
