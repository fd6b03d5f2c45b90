/*
 * Maps the ImFriendBean table to ImFriendBean objects for insert, delete by playerId and lookup,
 * all as blocking calls. The insert adapter writes seventeen columns in a fixed order, and getAll
 * and queryByPlayerId read them back by name through the same row-to-object mapping. Three
 * list-valued fields (vipInfo, userIntention, tags) cannot go into a column directly, so the
 * converter fields turn them into text on write and parse the text back on read. Integer fields
 * are stored as SQL integers and cast back to int when read.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.cyvenor.groot.arch.database.ImFriendBean;
import com.cyvenor.groot.arch.database.StringListConverter;
import com.cyvenor.groot.arch.database.TagInfoConvert;
import com.cyvenor.groot.arch.database.VipInfoItemConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IMFriendInfoDao_Impl implements IMFriendInfoDao {
  /**
   * Shared by all methods; each call borrows a connection from it through DBUtil.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertFriend for every insert.
   */
  public final EntityInsertAdapter<ImFriendBean> __insertAdapterOfImFriendBean;

  // Deletes an ImFriendBean row by its playerId key.
  public final EntityDeleteOrUpdateAdapter<ImFriendBean> __deleteAdapterOfImFriendBean;

  /**
   * Turns getVipInfo() into text for column 11 on insert, and fromJsonList parses that text on
   * read. The two directions must agree on format, or stored rows will not read back as written.
   */
  public final VipInfoItemConvert vipInfoItemConvert = new VipInfoItemConvert();

  /**
   * Converts the userIntention list to text for column 16 and back with jsonToStringList.
   */
  public final StringListConverter stringListConverter = new StringListConverter();

  /**
   * Converts the tags list to text for column 17 and back with jsonToTagInfoList.
   */
  public final TagInfoConvert tagInfoConvert = new TagInfoConvert();

  public IMFriendInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 17 pair one-to-one with the column list in createQuery. Adding or
    // reordering a column means changing both in step, or values land in the wrong columns.
    this.__insertAdapterOfImFriendBean = new EntityInsertAdapter<ImFriendBean>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ImFriendBean entity) {
        if (entity.getAvatar() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAvatar());
        }
        if (entity.getAvatarMark() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAvatarMark());
        }
        // Numeric fields are bound directly with bindLong and have no null branch; each value
        // widens to the 64-bit integer SQLite stores.
        statement.bindLong(3, entity.getDelStatus());
        statement.bindLong(4, entity.isFollow());
        if (entity.getNickName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getNickName());
        }
        if (entity.getPlayerId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getPlayerId());
        }
        statement.bindLong(7, entity.getSex());
        statement.bindLong(8, entity.isFan());
        statement.bindLong(9, entity.getBlack());
        if (entity.getBubble() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getBubble());
        }
        // The converter runs first, and if it returns null the column is bound as NULL.
        final String _tmp = vipInfoItemConvert.toJsonString(entity.getVipInfo());
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp);
        }
        statement.bindLong(12, entity.isMgc());
        statement.bindLong(13, entity.getLevel());
        statement.bindLong(14, entity.getPeerage());
        if (entity.getBirth() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getBirth());
        }
        // Same pattern as vipInfo: the list becomes text, or NULL when the converter returns null.
        final String _tmp_1 = stringListConverter.stringListToJson(entity.getUserIntention());
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, _tmp_1);
        }
        // Tags follow the same text-or-NULL pattern in the last position, 17.
        final String _tmp_2 = tagInfoConvert.tagInfoListToJson(entity.getTags());
        if (_tmp_2 == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, _tmp_2);
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE deletes a row that clashes on a unique or primary key and writes the whole
        // new row, so every column is overwritten, not only the ones that changed.
        return "INSERT OR REPLACE INTO `ImFriendBean` (`avatar`,`avatarMark`,`delStatus`,`isFollow`,`nickName`,`playerId`,`sex`,`isFan`,`black`,`bubble`,`vipInfo`,`isMgc`,`level`,`peerage`,`birth`,`userIntention`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deleteAdapterOfImFriendBean = new EntityDeleteOrUpdateAdapter<ImFriendBean>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ImFriendBean entity) {
        // Only playerId is bound. A null id binds NULL, which `playerId` = ? never matches, so no
        // row is deleted.
        if (entity.getPlayerId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPlayerId());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `ImFriendBean` WHERE `playerId` = ?";
      }
    };
  }

  @Override
  public void deleteByPlayerId(final String playerId) {
    // The call is writable, runs in a transaction and blocks until done.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM ImFriendBean WHERE playerId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null playerId is bound as NULL and matches no row, so nothing is removed.
        if (playerId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, playerId);
        }
        // One step runs the DELETE. An id with no row is not an error; it simply affects zero
        // rows.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void insertFriend(final ImFriendBean peopleBean) {
    // One row is written through the shared adapter inside a write transaction, and an existing
    // row with the same key is replaced.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfImFriendBean.insert(_connection, peopleBean);
      return null;
    });
  }

  @Override
  public List<ImFriendBean> getAll() {
    // This read-only call has no transaction. It always returns a list, which is empty when the
    // table has no rows, never null.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The lowercase table name still finds `ImFriendBean` because SQLite matches table names
      // without regard to case.
      final String _sql = "SELECT * FROM imfriendbean";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Each column index is looked up once, before the row loop, and a missing column throws
        // before any row is read.
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
        final int _columnIndexOfAvatarMark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatarMark");
        final int _columnIndexOfDelStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delStatus");
        final int _columnIndexOfIsFollow = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFollow");
        final int _columnIndexOfNickName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickName");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playerId");
        final int _columnIndexOfSex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sex");
        final int _columnIndexOfIsFan = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFan");
        final int _columnIndexOfBlack = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "black");
        final int _columnIndexOfBubble = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bubble");
        final int _columnIndexOfVipInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "vipInfo");
        final int _columnIndexOfIsMgc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMgc");
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        final int _columnIndexOfPeerage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peerage");
        final int _columnIndexOfBirth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "birth");
        final int _columnIndexOfUserIntention = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userIntention");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final List<ImFriendBean> _result = new ArrayList<ImFriendBean>();
        while (_stmt.step()) {
          final ImFriendBean _item;
          // Each row fills a new object field by field through its setters.
          _item = new ImFriendBean();
          final String _tmpAvatar;
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
          }
          _item.setAvatar(_tmpAvatar);
          final String _tmpAvatarMark;
          if (_stmt.isNull(_columnIndexOfAvatarMark)) {
            _tmpAvatarMark = null;
          } else {
            _tmpAvatarMark = _stmt.getText(_columnIndexOfAvatarMark);
          }
          _item.setAvatarMark(_tmpAvatarMark);
          final int _tmpDelStatus;
          // getLong returns 0 for a NULL column, so a NULL integer reads back as 0. The int cast
          // keeps only the low 32 bits, so 4294967297 becomes 1.
          _tmpDelStatus = (int) (_stmt.getLong(_columnIndexOfDelStatus));
          _item.setDelStatus(_tmpDelStatus);
          final int _tmpIsFollow;
          _tmpIsFollow = (int) (_stmt.getLong(_columnIndexOfIsFollow));
          _item.setIsFollow(_tmpIsFollow);
          final String _tmpNickName;
          if (_stmt.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null;
          } else {
            _tmpNickName = _stmt.getText(_columnIndexOfNickName);
          }
          _item.setNickName(_tmpNickName);
          final String _tmpPlayerId;
          if (_stmt.isNull(_columnIndexOfPlayerId)) {
            _tmpPlayerId = null;
          } else {
            _tmpPlayerId = _stmt.getText(_columnIndexOfPlayerId);
          }
          _item.setPlayerId(_tmpPlayerId);
          final int _tmpSex;
          _tmpSex = (int) (_stmt.getLong(_columnIndexOfSex));
          _item.setSex(_tmpSex);
          final int _tmpIsFan;
          _tmpIsFan = (int) (_stmt.getLong(_columnIndexOfIsFan));
          _item.setIsFan(_tmpIsFan);
          final int _tmpBlack;
          _tmpBlack = (int) (_stmt.getLong(_columnIndexOfBlack));
          _item.setBlack(_tmpBlack);
          final String _tmpBubble;
          if (_stmt.isNull(_columnIndexOfBubble)) {
            _tmpBubble = null;
          } else {
            _tmpBubble = _stmt.getText(_columnIndexOfBubble);
          }
          _item.setBubble(_tmpBubble);
          // NULL text is passed on to the converter as null, and what that yields depends on
          // fromJsonList.
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfVipInfo)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfVipInfo);
          }
          _item.setVipInfo(vipInfoItemConvert.fromJsonList(_tmp));
          final int _tmpIsMgc;
          _tmpIsMgc = (int) (_stmt.getLong(_columnIndexOfIsMgc));
          _item.setIsMgc(_tmpIsMgc);
          final int _tmpLevel;
          _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
          _item.setLevel(_tmpLevel);
          final int _tmpPeerage;
          _tmpPeerage = (int) (_stmt.getLong(_columnIndexOfPeerage));
          _item.setPeerage(_tmpPeerage);
          final String _tmpBirth;
          if (_stmt.isNull(_columnIndexOfBirth)) {
            _tmpBirth = null;
          } else {
            _tmpBirth = _stmt.getText(_columnIndexOfBirth);
          }
          _item.setBirth(_tmpBirth);
          // userIntention text, or null, goes through jsonToStringList before it is set.
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfUserIntention)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfUserIntention);
          }
          _item.setUserIntention(stringListConverter.jsonToStringList(_tmp_1));
          // tags text, or null, goes through jsonToTagInfoList before it is set.
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTags);
          }
          _item.setTags(tagInfoConvert.jsonToTagInfoList(_tmp_2));
          // Rows are added in the order SQLite returns them, which this query without ORDER BY
          // does not fix.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public ImFriendBean queryByPlayerId(final String usrId) {
    // This read-only lookup returns one object, or null when no row has the given playerId.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM imfriendbean WHERE playerId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null usrId is bound as NULL, which playerId = ? never matches, so the result is null.
        if (usrId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, usrId);
        }
        // These are the same column lookups and, below, the same row mapping as getAll, so any
        // column change must be made in both methods.
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
        final int _columnIndexOfAvatarMark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatarMark");
        final int _columnIndexOfDelStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delStatus");
        final int _columnIndexOfIsFollow = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFollow");
        final int _columnIndexOfNickName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickName");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playerId");
        final int _columnIndexOfSex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sex");
        final int _columnIndexOfIsFan = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFan");
        final int _columnIndexOfBlack = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "black");
        final int _columnIndexOfBubble = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bubble");
        final int _columnIndexOfVipInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "vipInfo");
        final int _columnIndexOfIsMgc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMgc");
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        final int _columnIndexOfPeerage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peerage");
        final int _columnIndexOfBirth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "birth");
        final int _columnIndexOfUserIntention = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userIntention");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final ImFriendBean _result;
        // Only the first matching row is read; any further rows with the same playerId are
        // ignored.
        if (_stmt.step()) {
          _result = new ImFriendBean();
          final String _tmpAvatar;
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
          }
          _result.setAvatar(_tmpAvatar);
          final String _tmpAvatarMark;
          if (_stmt.isNull(_columnIndexOfAvatarMark)) {
            _tmpAvatarMark = null;
          } else {
            _tmpAvatarMark = _stmt.getText(_columnIndexOfAvatarMark);
          }
          _result.setAvatarMark(_tmpAvatarMark);
          final int _tmpDelStatus;
          // The same NULL-to-0 and int narrowing as in getAll applies to every numeric column
          // here.
          _tmpDelStatus = (int) (_stmt.getLong(_columnIndexOfDelStatus));
          _result.setDelStatus(_tmpDelStatus);
          final int _tmpIsFollow;
          _tmpIsFollow = (int) (_stmt.getLong(_columnIndexOfIsFollow));
          _result.setIsFollow(_tmpIsFollow);
          final String _tmpNickName;
          if (_stmt.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null;
          } else {
            _tmpNickName = _stmt.getText(_columnIndexOfNickName);
          }
          _result.setNickName(_tmpNickName);
          final String _tmpPlayerId;
          if (_stmt.isNull(_columnIndexOfPlayerId)) {
            _tmpPlayerId = null;
          } else {
            _tmpPlayerId = _stmt.getText(_columnIndexOfPlayerId);
          }
          _result.setPlayerId(_tmpPlayerId);
          final int _tmpSex;
          _tmpSex = (int) (_stmt.getLong(_columnIndexOfSex));
          _result.setSex(_tmpSex);
          final int _tmpIsFan;
          _tmpIsFan = (int) (_stmt.getLong(_columnIndexOfIsFan));
          _result.setIsFan(_tmpIsFan);
          final int _tmpBlack;
          _tmpBlack = (int) (_stmt.getLong(_columnIndexOfBlack));
          _result.setBlack(_tmpBlack);
          final String _tmpBubble;
          if (_stmt.isNull(_columnIndexOfBubble)) {
            _tmpBubble = null;
          } else {
            _tmpBubble = _stmt.getText(_columnIndexOfBubble);
          }
          _result.setBubble(_tmpBubble);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfVipInfo)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfVipInfo);
          }
          // Stored text goes back through the same converter instances the insert adapter used to
          // write it.
          _result.setVipInfo(vipInfoItemConvert.fromJsonList(_tmp));
          final int _tmpIsMgc;
          _tmpIsMgc = (int) (_stmt.getLong(_columnIndexOfIsMgc));
          _result.setIsMgc(_tmpIsMgc);
          final int _tmpLevel;
          _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
          _result.setLevel(_tmpLevel);
          final int _tmpPeerage;
          _tmpPeerage = (int) (_stmt.getLong(_columnIndexOfPeerage));
          _result.setPeerage(_tmpPeerage);
          final String _tmpBirth;
          if (_stmt.isNull(_columnIndexOfBirth)) {
            _tmpBirth = null;
          } else {
            _tmpBirth = _stmt.getText(_columnIndexOfBirth);
          }
          _result.setBirth(_tmpBirth);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfUserIntention)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfUserIntention);
          }
          _result.setUserIntention(stringListConverter.jsonToStringList(_tmp_1));
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTags);
          }
          _result.setTags(tagInfoConvert.jsonToTagInfoList(_tmp_2));
        } else {
          // No matching row leaves the result null, which the method returns unchanged.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * No converter classes are reported for this DAO, so the list is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
