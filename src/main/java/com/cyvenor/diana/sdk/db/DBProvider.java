/*
 * Plugs this SDK into the AbsDatabaseProvider base: it builds the open helper through DBOpenHelper
 * and names the database file after the current user's uuid.
 */
package com.cyvenor.diana.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvenor.diana.provider.db.AbsDatabaseProvider;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

public final class DBProvider extends AbsDatabaseProvider {

    @Override
    public SQLiteOpenHelper createOpenHelper(Context context, String databaseName) {
        return DBOpenHelper.create(context, databaseName);
    }

    @Override
    public String getDatabaseName(Context context) {
        // Uses the same path rule as DianaDatabase.initDatabase, so the provider and DianaDatabase
        // point at one per-user file.
        return DianaDatabase.getDbPath(context, MiniAppProcess.getInstance().getUserUuid(context));
    }

    @Override
    public Class<?>[] getDatabaseClasses() {
        return null;
    }
}
