/*
 * Stores and reads ResourceInfo rows in the resourceInfo table, where each row holds a propId, a
 * propType and a propValue kept as JSON text. Every call runs through DBUtil.performBlocking, so
 * it blocks its thread until the database work finishes. Writes ask for a writable connection
 * inside a transaction; reads ask for a read-only one without a transaction. One converter
 * instance serves both directions: the insert adapter turns the JsonElement into a string, and
 * each query turns the stored text back into a JsonElement.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.google.gson.JsonElement;
import com.cyvenor.groot.arch.database.GsonJsonObjectTypeConvert;
import com.cyvenor.groot.arch.database.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResourceInfoDao_Impl implements ResourceInfoDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<ResourceInfo> __insertAdapter;

  /**
   * The insert adapter and every query that reads propValue share this instance, so written and
   * read values go through the same conversion.
   */
  public final GsonJsonObjectTypeConvert __gsonJsonObjectTypeConvert = new GsonJsonObjectTypeConvert();
  public ResourceInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds the entity's three fields to parameters 1 to 3 in column order. A null field, or a
    // null JSON string from the converter, becomes SQL NULL rather than text.
    this.__insertAdapter = new EntityInsertAdapter<ResourceInfo>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ResourceInfo entity) {
        if (entity.getPropId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPropId());
        }
        if (entity.getPropType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPropType());
        }
        final String _tmp = __gsonJsonObjectTypeConvert.toJsonString(entity.getPropValue());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, an insert that collides with an existing row on a unique constraint
        // deletes that row and writes the new one instead of failing.
        return "INSERT OR REPLACE INTO `resourceInfo` (`propId`,`propType`,`propValue`) VALUES (?,?,?)";
      }
    };
  }

  @Override
  public void deleteByPropType(final String type) {
    // The flags ask for a writable connection and a transaction, so either every matching row is
    // removed or none is.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM resourceInfo WHERE propType=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null type is bound as NULL, and propType=NULL is never true in SQL, so a null argument
        // deletes nothing. The null checks in the queries below behave the same way.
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
  public JsonElement queryPropValue(final String propId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT propValue FROM resourceInfo WHERE propId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (propId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, propId);
        }
        final JsonElement _result;
        // Only the first matching row is read, and no match gives null. A stored NULL is still
        // passed to the converter, so the result is whatever fromJsonString returns for null.
        if (_stmt.step()) {
          final String _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(0);
          }
          _result = __gsonJsonObjectTypeConvert.fromJsonString(_tmp);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insertResource(final ResourceInfo resInfo) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapter.insert(_connection, resInfo);
      return null;
    });
  }

  @Override
  public int countByPropType(final String type) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT COUNT(*) FROM ResourceInfo WHERE propType=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        final int _result;
        // COUNT(*) always yields exactly one row, so the zero branch is only a fallback. The
        // 64-bit count is cast down to int.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<JsonElement> queryPropValuesByType(final String propType) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT propValue FROM resourceInfo WHERE propType=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (propType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, propType);
        }
        final List<JsonElement> _result = new ArrayList<JsonElement>();
        // Collects one element per matching row in the order SQLite returns them, since there is
        // no ORDER BY. No match yields an empty list, not null.
        while (_stmt.step()) {
          final String _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(0);
          }
          final JsonElement _item = __gsonJsonObjectTypeConvert.fromJsonString(_tmp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<ResourceInfo> queryByPropIds(final List<String> propIds) {
    // The SQL is built before the database call because the number of placeholders follows the
    // list size: three ids give IN (?,?,?). A null list throws at size() before any database work
    // starts.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM resourceInfo WHERE propId IN (");
    final int _inputSize = propIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (String _item : propIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        // Because the query uses SELECT *, column positions are looked up by name once, before the
        // loop. A missing column throws instead of reading the wrong field.
        final int _columnIndexOfPropId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "propId");
        final int _columnIndexOfPropType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "propType");
        final int _columnIndexOfPropValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "propValue");
        final List<ResourceInfo> _result = new ArrayList<ResourceInfo>();
        // A row matching any listed id appears once, even if that id is listed twice, because IN
        // tests membership.
        while (_stmt.step()) {
          final ResourceInfo _item_1;
          final String _tmpPropId;
          if (_stmt.isNull(_columnIndexOfPropId)) {
            _tmpPropId = null;
          } else {
            _tmpPropId = _stmt.getText(_columnIndexOfPropId);
          }
          final String _tmpPropType;
          if (_stmt.isNull(_columnIndexOfPropType)) {
            _tmpPropType = null;
          } else {
            _tmpPropType = _stmt.getText(_columnIndexOfPropType);
          }
          final JsonElement _tmpPropValue;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfPropValue)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfPropValue);
          }
          _tmpPropValue = __gsonJsonObjectTypeConvert.fromJsonString(_tmp);
          _item_1 = new ResourceInfo(_tmpPropId,_tmpPropType,_tmpPropValue);
          _result.add(_item_1);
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
