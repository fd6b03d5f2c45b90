/*
 * greenDAO DAO of DownloadResource, table MGMI_OFFLINE_AD_RESOURCE.
 */
package com.teltenix.db.dao3;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DownloadResource objects to rows of MGMI_OFFLINE_AD_RESOURCE for greenDAO. Properties fixes
 * each field's column index, and the bind and read methods must keep that same order: id, URL,
 * path, received size, total size, failed flag. greenDAO calls bindValues when it writes, readKey
 * and readEntity when it loads, and updateKeyAfterInsert to put the generated row id on the
 * inserted object. DaoManager creates and drops the table through the static helpers.
 */
public class MgmiOfflineAdResourceDao extends AbstractDao<DownloadResource, Long> {

    public static final String TABLENAME = "MGMI_OFFLINE_AD_RESOURCE";

    /**
     * Ordinals are offsets from the start of the row in a cursor and must match the column order
     * in createTable. The last argument is the SQL column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property ReceivedSize = new Property(3, Long.class, "receivedSize", false, "RECEIVED_SIZE");
        public final static Property TotalSize = new Property(4, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property FailedFlag = new Property(5, Long.class, "failedFlag", false, "FAILED_FLAG");
    }

    public MgmiOfflineAdResourceDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false the statement fails if the table already exists; DaoManager calls
        // it only from onCreate and just after a drop.
        db.execSQL("CREATE TABLE " + constraint + "\"MGMI_OFFLINE_AD_RESOURCE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"URL\" TEXT," +
                "\"PATH\" TEXT," +
                "\"RECEIVED_SIZE\" INTEGER," +
                "\"TOTAL_SIZE\" INTEGER," +
                "\"FAILED_FLAG\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MGMI_OFFLINE_AD_RESOURCE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadResource entity) {
        // The statement is reused and null fields are skipped below, so clearing first leaves them
        // unbound, which SQLite reads as NULL. Without it they would keep the previous entity's
        // values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // SQL parameters count from 1, so each field binds at its property ordinal plus one. A
            // null id leaves the INTEGER PRIMARY KEY unbound, and SQLite assigns one.
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        Long receivedSize = entity.getReceivedSize();
        if (receivedSize != null) {
            stmt.bindLong(4, receivedSize);
        }
        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(5, totalSize);
        }
        Long failedFlag = entity.getFailedFlag();
        if (failedFlag != null) {
            stmt.bindLong(6, failedFlag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadResource entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        Long receivedSize = entity.getReceivedSize();
        if (receivedSize != null) {
            stmt.bindLong(4, receivedSize);
        }
        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(5, totalSize);
        }
        Long failedFlag = entity.getFailedFlag();
        if (failedFlag != null) {
            stmt.bindLong(6, failedFlag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DownloadResource readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. It can be past zero when
        // other columns come before them.
        return new DownloadResource(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, DownloadResource entity, int offset) {
        // Refills an object that already exists, in place, field by field, in the same column
        // order.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReceivedSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTotalSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFailedFlag(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadResource entity, long rowId) {
        // Writes the SQLite row id back, so the caller's object now has a key and later update or
        // delete calls find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadResource entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadResource entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run updates on these rows.
        return true;
    }
}
