/*
 * Reads and writes group member rows (avatar, nickName, playerId) using Kotlin coroutines. The two
 * insert methods share one insert adapter and run as suspending writes. queryCachedPlayerIds is a
 * suspending lookup, and observeByPlayerIds returns a Flow that runs its query again whenever the
 * group_member_user table changes. Both list queries build their SQL with one placeholder per
 * requested id before the database work starts, then bind the ids inside the database block.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.cyvenor.groot.arch.database.GroupMemberUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMemberUserDao_Impl extends GroupMemberUserDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<GroupMemberUser> __insertAdapterOfGroupMemberUser;

  public GroupMemberUserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 3 follow the column order avatar, nickName, playerId, and null fields
    // are bound as NULL.
    this.__insertAdapterOfGroupMemberUser = new EntityInsertAdapter<GroupMemberUser>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final GroupMemberUser entity) {
        if (entity.getAvatar() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAvatar());
        }
        if (entity.getNickName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNickName());
        }
        if (entity.getPlayerId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPlayerId());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // A row that clashes on a unique or primary key is replaced instead of making the insert
        // fail.
        return "INSERT OR REPLACE INTO `group_member_user` (`avatar`,`nickName`,`playerId`) VALUES (?,?,?)";
      }
    };
  }

  @Override
  public Object insertUser(final GroupMemberUser user,
      final Continuation<? super Unit> $completion) {
    // Under the Kotlin suspend convention the return value is either the result or the suspension
    // marker, and the final Unit reaches the caller through $completion. The flags ask for a
    // writable connection and a transaction.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfGroupMemberUser.insert(_connection, user);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertUsers(final List<GroupMemberUser> users,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Every user goes through the same adapter statement inside one transaction, so an exception
      // part way through rolls back the whole batch.
      __insertAdapterOfGroupMemberUser.insert(_connection, users);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object queryCachedPlayerIds(final List<String> playerIds,
      final Continuation<? super List<String>> $completion) {
    // The SQL is built once before the database block. For example, three ids give "SELECT
    // playerId FROM group_member_user WHERE playerId IN (?,?,?)".
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT playerId FROM group_member_user WHERE playerId IN (");
    final int _inputSize = playerIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The list is read a second time here for binding, so its size must still equal the
    // placeholder count built above.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Ids are bound at positions 1 to n in list order. A null id is bound as NULL, which IN
        // never matches.
        for (String _item : playerIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        final List<String> _result = new ArrayList<String>();
        // Column 0 is the only selected column. Each matching row appears once even if its id is
        // repeated in the input, because IN tests membership.
        while (_stmt.step()) {
          final String _item_1;
          if (_stmt.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _stmt.getText(0);
          }
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // The returned Flow runs the query when it is collected and again after writes to
  // group_member_user, and each run emits a new list.
  @Override
  public Flow<List<GroupMemberUser>> observeByPlayerIds(final List<String> playerIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM group_member_user WHERE playerId IN (");
    final int _inputSize = playerIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only changes to the tables in this array trigger a new run. The false flag means each run
    // happens without a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"group_member_user"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (String _item : playerIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        // Columns are found by name because SELECT * does not fix their positions; a missing
        // column throws.
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
        final int _columnIndexOfNickName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickName");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playerId");
        final List<GroupMemberUser> _result = new ArrayList<GroupMemberUser>();
        // Each matching row becomes one GroupMemberUser built through its three-argument
        // constructor, and no match gives an empty list.
        while (_stmt.step()) {
          final GroupMemberUser _item_1;
          final String _tmpAvatar;
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
          }
          final String _tmpNickName;
          if (_stmt.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null;
          } else {
            _tmpNickName = _stmt.getText(_columnIndexOfNickName);
          }
          final String _tmpPlayerId;
          if (_stmt.isNull(_columnIndexOfPlayerId)) {
            _tmpPlayerId = null;
          } else {
            _tmpPlayerId = _stmt.getText(_columnIndexOfPlayerId);
          }
          _item_1 = new GroupMemberUser(_tmpAvatar,_tmpNickName,_tmpPlayerId);
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // No converter classes are declared for this DAO, so the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
