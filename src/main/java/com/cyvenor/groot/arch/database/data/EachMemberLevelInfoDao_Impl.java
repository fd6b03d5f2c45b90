/*
 * Stores and reads member level rows in the eachMemLevelInfo table through Room, with one
 * insert-or-replace path and three operations filtered by type: delete, list and count. Every
 * method passes its SQL to DBUtil.performBlocking on the shared __db, so the caller blocks until
 * the work finishes. Writes run with read-only false and in-transaction true, and reads run the
 * other way round. The insert adapter built in the constructor fixes the placeholder order that
 * its bind method must follow.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.cyvenor.groot.arch.database.EachMemberLevelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EachMemberLevelInfoDao_Impl implements EachMemberLevelInfoDao {
  // Database that every statement runs against; each method hands it to performBlocking together
  // with its SQL block.
  public final RoomDatabase __db;

  public final EntityInsertAdapter<EachMemberLevelInfo> __insertAdapterOfEachMemberLevelInfo;

  public EachMemberLevelInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // bind fills placeholders 1 to 6 in the same order as the column list in createQuery, so
    // adding or moving a column means changing both together, or values land in the wrong columns.
    // Null strings are bound as SQL NULL rather than being passed to bindText.
    this.__insertAdapterOfEachMemberLevelInfo = new EntityInsertAdapter<EachMemberLevelInfo>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final EachMemberLevelInfo entity) {
        statement.bindLong(1, entity.getLocalId());
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getType());
        }
        statement.bindLong(3, entity.getId());
        statement.bindLong(4, entity.getStar());
        if (entity.getAward() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAward());
        }
        if (entity.getExtJson() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getExtJson());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // nullif turns a localId of 0 into NULL, so an entity that was never saved gets its key
        // from the table: localId 0 stores NULL and localId 7 stores 7. OR REPLACE makes a row
        // that clashes on a unique key overwrite the stored row instead of failing.
        return "INSERT OR REPLACE INTO `eachMemLevelInfo` (`localId`,`type`,`id`,`star`,`award`,`extJson`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
  }

  @Override
  public void deleteByType(final String type) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM eachMemLevelInfo WHERE type=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // In SQL, type = NULL is never true, so a null type deletes nothing; the same rule gives
        // an empty list and a count of 0 in the two queries below.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insertInfo(final EachMemberLevelInfo info) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfEachMemberLevelInfo.insert(_connection, info);
      return null;
    });
  }

  @Override
  public List<EachMemberLevelInfo> queryByType(final String type) {
    final String _sql = "SELECT * FROM eachMemLevelInfo WHERE type=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        // SELECT * returns columns in table order, so each column is looked up by name; a missing
        // column throws here instead of reading the wrong value.
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfStar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "star");
        final int _columnIndexOfAward = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "award");
        final int _columnIndexOfExtJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extJson");
        final List<EachMemberLevelInfo> _result = new ArrayList<EachMemberLevelInfo>();
        while (_stmt.step()) {
          final EachMemberLevelInfo _item;
          final int _tmpLocalId;
          // Integer columns are read as long and cast to int, so a stored value above the int
          // range wraps, for example 2147483648 reads as -2147483648.
          _tmpLocalId = (int) (_stmt.getLong(_columnIndexOfLocalId));
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpStar;
          _tmpStar = (int) (_stmt.getLong(_columnIndexOfStar));
          final String _tmpAward;
          if (_stmt.isNull(_columnIndexOfAward)) {
            _tmpAward = null;
          } else {
            _tmpAward = _stmt.getText(_columnIndexOfAward);
          }
          final String _tmpExtJson;
          if (_stmt.isNull(_columnIndexOfExtJson)) {
            _tmpExtJson = null;
          } else {
            _tmpExtJson = _stmt.getText(_columnIndexOfExtJson);
          }
          _item = new EachMemberLevelInfo(_tmpLocalId,_tmpType,_tmpId,_tmpStar,_tmpAward,_tmpExtJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int countByType(final String type) {
    final String _sql = "SELECT COUNT(*) FROM eachMemLevelInfo WHERE type=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        final int _result;
        // COUNT(*) always yields one row, so the else branch only covers a statement that returns
        // none; when nothing matches, the row read holds 0.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
