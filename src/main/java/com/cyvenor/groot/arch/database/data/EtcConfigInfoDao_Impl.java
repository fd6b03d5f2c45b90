/*
 * Stores and reads rows of the etcConfigInfo table, one EtcConfigInfo per row with three text
 * columns. The constructor builds an insert adapter once and insertConfig reuses it, while
 * deleteByConfigKey and queryByKeyAndValue each prepare their own statement inside a blocking
 * database call. Every method holds the calling thread until the database work has finished.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.cyvenor.groot.arch.database.EtcConfigInfo;

import java.util.Collections;
import java.util.List;

public final class EtcConfigInfoDao_Impl implements EtcConfigInfoDao {
  /**
   * Shared by all methods; each call borrows a connection from it through DBUtil.
   */
  public final RoomDatabase __db;

  public final EntityInsertAdapter<EtcConfigInfo> __insertAdapterOfEtcConfigInfo;

  public EtcConfigInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 3 must follow the column order in createQuery, and a null getter value
    // is bound as SQL NULL.
    this.__insertAdapterOfEtcConfigInfo = new EntityInsertAdapter<EtcConfigInfo>() {
      @Override
      public void bind(
          @NonNull final SQLiteStatement statement,
          @NonNull final EtcConfigInfo entity) {
        if (entity.getConfigKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getConfigKey());
        }
        if (entity.getConfigValue() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getConfigValue());
        }
        if (entity.getEtcJsonValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getEtcJsonValue());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, an existing row that clashes on a unique or primary key is removed and
        // replaced by the new one, so a repeated insert overwrites instead of failing.
        return "INSERT OR REPLACE INTO `etcConfigInfo` (`configKey`,`configValue`,`etcJsonValue`) VALUES (?,?,?)";
      }
    };
  }

  @Override
  public void deleteByConfigKey(final String configKey) {
    // The flags ask for a writable connection and a transaction around the delete.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM etcConfigInfo WHERE configKey=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null key is bound as NULL, and configKey=NULL is never true in SQL, so a null argument
        // deletes nothing.
        if (configKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, configKey);
        }
        // One step runs the DELETE; the finally block closes the statement even if binding or
        // stepping throws.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void insertConfig(final EtcConfigInfo config) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfEtcConfigInfo.insert(_connection, config);
      return null;
    });
  }

  @Override
  public EtcConfigInfo queryByKeyAndValue(final String configKey, final String configValue) {
    // This is a read-only call with no transaction. Both columns must match, so a null key or
    // value matches no row and the method returns null.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM etcConfigInfo WHERE configKey=? AND configValue=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (configKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, configKey);
        }
        _argIndex = 2;
        if (configValue == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, configValue);
        }
        // Columns are found by name and a missing one throws, so a renamed column fails here
        // instead of reading the wrong data.
        final int _columnIndexOfConfigKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "configKey");
        final int _columnIndexOfConfigValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "configValue");
        final int _columnIndexOfEtcJsonValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "etcJsonValue");
        final EtcConfigInfo _result;
        // Only the first row is read. If several rows share the key and value, the rest are
        // ignored, and the query sets no order among them.
        if (_stmt.step()) {
          final EtcConfigInfo _tmpResult;
          final String _tmpConfigKey;
          if (_stmt.isNull(_columnIndexOfConfigKey)) {
            _tmpConfigKey = null;
          } else {
            _tmpConfigKey = _stmt.getText(_columnIndexOfConfigKey);
          }
          final String _tmpConfigValue;
          if (_stmt.isNull(_columnIndexOfConfigValue)) {
            _tmpConfigValue = null;
          } else {
            _tmpConfigValue = _stmt.getText(_columnIndexOfConfigValue);
          }
          final String _tmpEtcJsonValue;
          if (_stmt.isNull(_columnIndexOfEtcJsonValue)) {
            _tmpEtcJsonValue = null;
          } else {
            _tmpEtcJsonValue = _stmt.getText(_columnIndexOfEtcJsonValue);
          }
          _tmpResult = new EtcConfigInfo(_tmpConfigKey,_tmpConfigValue,_tmpEtcJsonValue);
          _result = _tmpResult;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * No converter classes are declared for this DAO, so the list is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
