/*
 * Writes and looks up TableMeta rows in the table_meta table; each row holds a name, an extraInfo
 * text and an optional updateTime number. Both operations are suspending calls. Each passes the
 * caller's Continuation to DBUtil.performSuspending, which runs the statement on a database
 * connection. Following Kotlin's convention, that call returns either the result or a marker
 * meaning the call has suspended, which is why the return type is Object.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TableMetaDao_Impl extends TableMetaDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<TableMeta> __insertAdapter;

  public TableMetaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<TableMeta>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TableMeta entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getExtraInfo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getExtraInfo());
        }
        // updateTime is a nullable Long: null is stored as SQL NULL and any other value as a
        // 64-bit integer. The read in queryByName maps a stored NULL back to null.
        if (entity.getUpdateTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getUpdateTime());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // A row that collides with an existing one on a unique constraint replaces it instead of
        // making the insert fail.
        return "INSERT OR REPLACE INTO `table_meta` (`name`,`extraInfo`,`updateTime`) VALUES (?,?,?)";
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final TableMeta tableMeta,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapter.insert(_connection, tableMeta);
      // The block returns Unit because the suspending caller expects a Unit result.
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object queryByName(final String name,
      final Continuation<? super TableMeta> $completion) {
    final String _sql = "SELECT * FROM table_meta WHERE name = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null name never matches name = ?, so it yields null, just as an unknown name does.
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfExtraInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extraInfo");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final TableMeta _result;
        // Only the first matching row is turned into a TableMeta; no match returns null.
        if (_stmt.step()) {
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpExtraInfo;
          if (_stmt.isNull(_columnIndexOfExtraInfo)) {
            _tmpExtraInfo = null;
          } else {
            _tmpExtraInfo = _stmt.getText(_columnIndexOfExtraInfo);
          }
          final Long _tmpUpdateTime;
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          }
          _result = new TableMeta(_tmpName,_tmpExtraInfo,_tmpUpdateTime);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }
}
