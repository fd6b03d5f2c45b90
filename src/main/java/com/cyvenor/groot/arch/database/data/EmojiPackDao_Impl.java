/*
 * Persists emoji packs and their emojis in the emojiPack and emoji tables through Room. Two
 * insert-or-replace adapters write single rows. Queries read packs by code, by scene plus a code
 * list, or one at a time, and read emojis by pack. Update and bulk delete statements change stored
 * rows. Each method runs its SQL through DBUtil.performBlocking on the shared __db and blocks the
 * caller: writes run as non-read-only transactions, reads as read-only work without a transaction.
 * replaceAllPacks is the one method that hands control back to interface code, wrapping it in a
 * single write transaction. Emoji rows point at their pack through packCode, which both emoji
 * queries filter on.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.cyvenor.groot.arch.database.Emoji;
import com.cyvenor.groot.arch.database.EmojiPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmojiPackDao_Impl implements EmojiPackDao {
  public final RoomDatabase __db;

  // Adapter for emojiPack rows; insertPack uses it, and its bind order must match the column list
  // of its query.
  public final EntityInsertAdapter<EmojiPack> __insertAdapterOfEmojiPack;

  public final EntityInsertAdapter<Emoji> __insertAdapterOfEmoji;

  public EmojiPackDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 7 follow the createQuery column order. sort and scene are ints widened to
    // long, expireAt is bound as a long unchanged, and null strings become SQL NULL.
    this.__insertAdapterOfEmojiPack = new EntityInsertAdapter<EmojiPack>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final EmojiPack entity) {
        if (entity.getPackCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPackCode());
        }
        if (entity.getPackName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPackName());
        }
        statement.bindLong(3, entity.getSort());
        if (entity.getPackUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPackUrl());
        }
        if (entity.getTags() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTags());
        }
        statement.bindLong(6, entity.getScene());
        statement.bindLong(7, entity.getExpireAt());
      }

      @Override
      @NonNull
      public String createQuery() {
        // Unlike the member level insert, no key is rewritten here, so every value is stored as
        // given. OR REPLACE makes a pack that clashes on a unique key replace the stored row
        // rather than raise an error.
        return "INSERT OR REPLACE INTO `emojiPack` (`packCode`,`packName`,`sort`,`packUrl`,`tags`,`scene`,`expireAt`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Binds the six emoji fields in createQuery order, the sixth being packCode, which ties the
    // emoji to its pack. An emoji stored with a null packCode is never returned by the packCode
    // queries below, because packCode = NULL is never true.
    this.__insertAdapterOfEmoji = new EntityInsertAdapter<Emoji>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final Emoji entity) {
        if (entity.getEmojiCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getEmojiCode());
        }
        if (entity.getEmojiName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getEmojiName());
        }
        statement.bindLong(3, entity.getSort());
        if (entity.getEmojiUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getEmojiUrl());
        }
        if (entity.getEmojiCoverUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getEmojiCoverUrl());
        }
        if (entity.getPackCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getPackCode());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `emoji` (`emojiCode`,`emojiName`,`sort`,`emojiUrl`,`emojiCoverUrl`,`packCode`) VALUES (?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public void replaceAllPacks(final List<EmojiPack> packs) {
    // Runs the interface's default implementation inside a write transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      EmojiPackDao.DefaultImpls.replaceAllPacks(EmojiPackDao_Impl.this, packs);
      // The block must return a value, and Unit stands for no result here, the role null plays in
      // the other write methods.
      return Unit.INSTANCE;
    });
  }

  @Override
  public List<EmojiPack> queryPacksByScene(final int scene, final List<String> packCodes) {
    // The SQL is built before the lambda because the number of placeholders depends on
    // packCodes.size(); a null list throws NullPointerException here, before any database work.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM emojiPack WHERE scene = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND packCode in (");
    final int _inputSize = packCodes.size();
    // appendPlaceholders writes one comma-separated "?" per code, so three codes give "SELECT *
    // FROM emojiPack WHERE scene = ? AND packCode in (?,?,?)". With an empty list the IN list is
    // empty, and SQLite then matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, scene);
        // scene takes index 1, so the codes fill index 2 onward in list order; three codes land at
        // 2, 3 and 4, matching the placeholders. A null code binds NULL, which matches no row.
        _argIndex = 2;
        for (String _item : packCodes) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        // SELECT * returns columns in table order, so each index is looked up by name, and a
        // missing column throws instead of reading the wrong value.
        final int _columnIndexOfPackCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packCode");
        final int _columnIndexOfPackName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packName");
        final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
        final int _columnIndexOfPackUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packUrl");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _columnIndexOfScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scene");
        final int _columnIndexOfExpireAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expireAt");
        final List<EmojiPack> _result = new ArrayList<EmojiPack>();
        while (_stmt.step()) {
          final EmojiPack _item_1;
          final @Nullable String _tmpPackCode;
          if (_stmt.isNull(_columnIndexOfPackCode)) {
            _tmpPackCode = null;
          } else {
            _tmpPackCode = _stmt.getText(_columnIndexOfPackCode);
          }
          final @Nullable String _tmpPackName;
          if (_stmt.isNull(_columnIndexOfPackName)) {
            _tmpPackName = null;
          } else {
            _tmpPackName = _stmt.getText(_columnIndexOfPackName);
          }
          final int _tmpSort;
          // sort and scene are cast from long to int and wrap above the int range; expireAt keeps
          // the full long value.
          _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
          final @Nullable String _tmpPackUrl;
          if (_stmt.isNull(_columnIndexOfPackUrl)) {
            _tmpPackUrl = null;
          } else {
            _tmpPackUrl = _stmt.getText(_columnIndexOfPackUrl);
          }
          final @Nullable String _tmpTags;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags);
          }
          final int _tmpScene;
          _tmpScene = (int) (_stmt.getLong(_columnIndexOfScene));
          final long _tmpExpireAt;
          _tmpExpireAt = _stmt.getLong(_columnIndexOfExpireAt);
          // EmojiPack is filled through setters on an empty instance, whereas Emoji is built
          // through its constructor in the queries further down.
          _item_1 = new EmojiPack();
          _item_1.setPackCode(_tmpPackCode);
          _item_1.setPackName(_tmpPackName);
          _item_1.setSort(_tmpSort);
          _item_1.setPackUrl(_tmpPackUrl);
          _item_1.setTags(_tmpTags);
          _item_1.setScene(_tmpScene);
          _item_1.setExpireAt(_tmpExpireAt);
          _result.add(_item_1);
        }
        // A code repeated in the list doesn't repeat rows, because each stored pack matches IN at
        // most once. With no ORDER BY, the order is whatever SQLite returns.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insertPack(final EmojiPack pack) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfEmojiPack.insert(_connection, pack);
      return null;
    });
  }

  @Override
  public void insertEmoji(final Emoji emoji) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfEmoji.insert(_connection, emoji);
      return null;
    });
  }

  @Override
  public List<EmojiPack> queryPacksByCodes(final List<String> packCodes) {
    // Placeholders are built the same way as in queryPacksByScene, but the codes start at index 1:
    // two codes give "packCode in (?,?)", bound at 1 and 2. An empty list returns no rows, and a
    // null list throws at size().
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM emojiPack WHERE packCode in (");
    final int _inputSize = packCodes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (String _item : packCodes) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        final int _columnIndexOfPackCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packCode");
        final int _columnIndexOfPackName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packName");
        final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
        final int _columnIndexOfPackUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packUrl");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _columnIndexOfScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scene");
        final int _columnIndexOfExpireAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expireAt");
        final List<EmojiPack> _result = new ArrayList<EmojiPack>();
        while (_stmt.step()) {
          final EmojiPack _item_1;
          final @Nullable String _tmpPackCode;
          if (_stmt.isNull(_columnIndexOfPackCode)) {
            _tmpPackCode = null;
          } else {
            _tmpPackCode = _stmt.getText(_columnIndexOfPackCode);
          }
          final @Nullable String _tmpPackName;
          if (_stmt.isNull(_columnIndexOfPackName)) {
            _tmpPackName = null;
          } else {
            _tmpPackName = _stmt.getText(_columnIndexOfPackName);
          }
          final int _tmpSort;
          _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
          final @Nullable String _tmpPackUrl;
          if (_stmt.isNull(_columnIndexOfPackUrl)) {
            _tmpPackUrl = null;
          } else {
            _tmpPackUrl = _stmt.getText(_columnIndexOfPackUrl);
          }
          final @Nullable String _tmpTags;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags);
          }
          final int _tmpScene;
          _tmpScene = (int) (_stmt.getLong(_columnIndexOfScene));
          final long _tmpExpireAt;
          _tmpExpireAt = _stmt.getLong(_columnIndexOfExpireAt);
          _item_1 = new EmojiPack();
          _item_1.setPackCode(_tmpPackCode);
          _item_1.setPackName(_tmpPackName);
          _item_1.setSort(_tmpSort);
          _item_1.setPackUrl(_tmpPackUrl);
          _item_1.setTags(_tmpTags);
          _item_1.setScene(_tmpScene);
          _item_1.setExpireAt(_tmpExpireAt);
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public EmojiPack queryPack(final String packCode) {
    // Only the first matching row is read. When none matches, including when packCode is null, the
    // method returns null.
    final String _sql = "SELECT * FROM emojiPack WHERE packCode = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (packCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packCode);
        }
        final int _columnIndexOfPackCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packCode");
        final int _columnIndexOfPackName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packName");
        final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
        final int _columnIndexOfPackUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packUrl");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _columnIndexOfScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scene");
        final int _columnIndexOfExpireAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expireAt");
        final EmojiPack _result;
        if (_stmt.step()) {
          _result = new EmojiPack();
          final @Nullable String _tmpPackCode;
          if (_stmt.isNull(_columnIndexOfPackCode)) {
            _tmpPackCode = null;
          } else {
            _tmpPackCode = _stmt.getText(_columnIndexOfPackCode);
          }
          _result.setPackCode(_tmpPackCode);
          final @Nullable String _tmpPackName;
          if (_stmt.isNull(_columnIndexOfPackName)) {
            _tmpPackName = null;
          } else {
            _tmpPackName = _stmt.getText(_columnIndexOfPackName);
          }
          _result.setPackName(_tmpPackName);
          final int _tmpSort;
          _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
          _result.setSort(_tmpSort);
          final @Nullable String _tmpPackUrl;
          if (_stmt.isNull(_columnIndexOfPackUrl)) {
            _tmpPackUrl = null;
          } else {
            _tmpPackUrl = _stmt.getText(_columnIndexOfPackUrl);
          }
          _result.setPackUrl(_tmpPackUrl);
          final @Nullable String _tmpTags;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags);
          }
          _result.setTags(_tmpTags);
          final int _tmpScene;
          _tmpScene = (int) (_stmt.getLong(_columnIndexOfScene));
          _result.setScene(_tmpScene);
          final long _tmpExpireAt;
          _tmpExpireAt = _stmt.getLong(_columnIndexOfExpireAt);
          _result.setExpireAt(_tmpExpireAt);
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
  public int updateExpireAt(final String packCode, final long expireAt) {
    // expireAt is bound at index 1 because it comes first in the SQL text; swapping the indexes
    // would write the pack code into expireAt and filter on the timestamp.
    final String _sql = "UPDATE emojiPack SET expireAt = ? WHERE packCode = ?";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, expireAt);
        _argIndex = 2;
        if (packCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packCode);
        }
        _stmt.step();
        // The count is read on the same connection right after step, so it reflects this UPDATE: 1
        // for one matching pack, 0 when no pack has that code or packCode is null.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAllPacks() {
    // Clears every pack row with one unfiltered DELETE in its own write transaction; emoji rows
    // are cleared only by deleteAllEmojis.
    final String _sql = "DELETE FROM emojiPack";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAllEmojis() {
    // Clears every emoji row in one statement and write transaction, independent of
    // deleteAllPacks.
    final String _sql = "DELETE FROM emoji";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Emoji queryEmoji(final String packCode, final String emojiCode) {
    // "Emoji" here and "emoji" in the insert name the same table, because SQLite table names are
    // case-insensitive. Both filters must match, so a null in either argument returns null, and
    // only the first matching row is read.
    final String _sql = "SELECT * FROM Emoji WHERE packCode = ? AND emojiCode = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (packCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packCode);
        }
        _argIndex = 2;
        if (emojiCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, emojiCode);
        }
        final int _columnIndexOfEmojiCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiCode");
        final int _columnIndexOfEmojiName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiName");
        final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
        final int _columnIndexOfEmojiUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiUrl");
        final int _columnIndexOfEmojiCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiCoverUrl");
        final int _columnIndexOfPackCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packCode");
        final Emoji _result;
        if (_stmt.step()) {
          final @Nullable String _tmpEmojiCode;
          if (_stmt.isNull(_columnIndexOfEmojiCode)) {
            _tmpEmojiCode = null;
          } else {
            _tmpEmojiCode = _stmt.getText(_columnIndexOfEmojiCode);
          }
          final @Nullable String _tmpEmojiName;
          if (_stmt.isNull(_columnIndexOfEmojiName)) {
            _tmpEmojiName = null;
          } else {
            _tmpEmojiName = _stmt.getText(_columnIndexOfEmojiName);
          }
          final int _tmpSort;
          _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
          final @Nullable String _tmpEmojiUrl;
          if (_stmt.isNull(_columnIndexOfEmojiUrl)) {
            _tmpEmojiUrl = null;
          } else {
            _tmpEmojiUrl = _stmt.getText(_columnIndexOfEmojiUrl);
          }
          final @Nullable String _tmpEmojiCoverUrl;
          if (_stmt.isNull(_columnIndexOfEmojiCoverUrl)) {
            _tmpEmojiCoverUrl = null;
          } else {
            _tmpEmojiCoverUrl = _stmt.getText(_columnIndexOfEmojiCoverUrl);
          }
          final @Nullable String _tmpPackCode;
          if (_stmt.isNull(_columnIndexOfPackCode)) {
            _tmpPackCode = null;
          } else {
            _tmpPackCode = _stmt.getText(_columnIndexOfPackCode);
          }
          // Constructor arguments follow the same field order the insert adapter binds: code,
          // name, sort, url, cover url and pack code.
          _result = new Emoji(_tmpEmojiCode,_tmpEmojiName,_tmpSort,_tmpEmojiUrl,_tmpEmojiCoverUrl,_tmpPackCode);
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
  public List<Emoji> queryEmojisByPack(final String packCode) {
    // ORDER BY sort returns emojis in ascending sort; rows with equal sort come back in no fixed
    // order. A null packCode yields an empty list.
    final String _sql = "SELECT * FROM Emoji WHERE packCode = ? ORDER BY sort";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (packCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packCode);
        }
        final int _columnIndexOfEmojiCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiCode");
        final int _columnIndexOfEmojiName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiName");
        final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
        final int _columnIndexOfEmojiUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiUrl");
        final int _columnIndexOfEmojiCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emojiCoverUrl");
        final int _columnIndexOfPackCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packCode");
        final List<Emoji> _result = new ArrayList<Emoji>();
        // Each step maps one row, so an empty pack leaves the list empty rather than null.
        while (_stmt.step()) {
          final Emoji _item;
          final @Nullable String _tmpEmojiCode;
          if (_stmt.isNull(_columnIndexOfEmojiCode)) {
            _tmpEmojiCode = null;
          } else {
            _tmpEmojiCode = _stmt.getText(_columnIndexOfEmojiCode);
          }
          final @Nullable String _tmpEmojiName;
          if (_stmt.isNull(_columnIndexOfEmojiName)) {
            _tmpEmojiName = null;
          } else {
            _tmpEmojiName = _stmt.getText(_columnIndexOfEmojiName);
          }
          final int _tmpSort;
          _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
          final @Nullable String _tmpEmojiUrl;
          if (_stmt.isNull(_columnIndexOfEmojiUrl)) {
            _tmpEmojiUrl = null;
          } else {
            _tmpEmojiUrl = _stmt.getText(_columnIndexOfEmojiUrl);
          }
          final @Nullable String _tmpEmojiCoverUrl;
          if (_stmt.isNull(_columnIndexOfEmojiCoverUrl)) {
            _tmpEmojiCoverUrl = null;
          } else {
            _tmpEmojiCoverUrl = _stmt.getText(_columnIndexOfEmojiCoverUrl);
          }
          final @Nullable String _tmpPackCode;
          if (_stmt.isNull(_columnIndexOfPackCode)) {
            _tmpPackCode = null;
          } else {
            _tmpPackCode = _stmt.getText(_columnIndexOfPackCode);
          }
          _item = new Emoji(_tmpEmojiCode,_tmpEmojiName,_tmpSort,_tmpEmojiUrl,_tmpEmojiCoverUrl,_tmpPackCode);
          _result.add(_item);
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
