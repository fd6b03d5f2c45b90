/*
 * Room's generated database class for AppDatabase. It creates, drops and validates nine SQLite
 * tables and hands out one lazily built object per DAO interface. When the database opens, Room
 * drives the delegate from createOpenDelegate: it creates the tables on a fresh file, runs the
 * pre-migration step before migrations, checks each live table against the expected column model,
 * and starts the invalidation tracker once the connection is open. The same nine table names
 * appear in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so adding or renaming a table means changing all five places and the identity
 * hashes together.
 */
package com.cyvenor.groot.arch.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.cyvenor.groot.arch.database.data.EachMemberLevelInfoDao;
import com.cyvenor.groot.arch.database.data.EachMemberLevelInfoDao_Impl;
import com.cyvenor.groot.arch.database.data.EmojiPackDao;
import com.cyvenor.groot.arch.database.data.EmojiPackDao_Impl;
import com.cyvenor.groot.arch.database.data.EtcConfigInfoDao;
import com.cyvenor.groot.arch.database.data.EtcConfigInfoDao_Impl;
import com.cyvenor.groot.arch.database.data.GroupMemberUserDao;
import com.cyvenor.groot.arch.database.data.GroupMemberUserDao_Impl;
import com.cyvenor.groot.arch.database.data.IMFriendInfoDao;
import com.cyvenor.groot.arch.database.data.IMFriendInfoDao_Impl;
import com.cyvenor.groot.arch.database.data.ResourceInfoDao;
import com.cyvenor.groot.arch.database.data.ResourceInfoDao_Impl;
import com.cyvenor.groot.arch.database.data.TableMetaDao;
import com.cyvenor.groot.arch.database.data.TableMetaDao_Impl;
import com.cyvenor.groot.arch.database.data.VipInfoDao;
import com.cyvenor.groot.arch.database.data.VipInfoDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The suppressions cover the unchecked generic maps and the deprecated Room base-class calls this
 * class makes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of these seven cached DAO fields stays null until its getter first runs. Being volatile,
  // a DAO written under the lock by one thread is seen fully constructed by another thread that
  // reads it on the getter's unlocked fast path.
  public volatile TableMetaDao _tableMetaDao;

  public volatile IMFriendInfoDao _iMFriendInfoDao;

  public volatile EmojiPackDao _emojiPackDao;

  public volatile ResourceInfoDao _resourceInfoDao;

  public volatile EachMemberLevelInfoDao _eachMemberLevelInfoDao;

  public volatile EtcConfigInfoDao _etcConfigInfoDao;

  public volatile GroupMemberUserDao _groupMemberUserDao;

  // Room calls this once to get the callbacks it runs while opening the database: create or drop
  // tables, validate, and track changes.
  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // The delegate gets the schema version and two identity hashes. The first hash is the same
    // string that createAllTables stores in room_master_table, so the two literals must stay
    // identical or a stored database will not match the expected schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(7, "76cc4f4ea8b5f1be4ae4ae6322896c1e", "4af8160bc5d7729c0082cedbfef8a0ef") {
      // This runs only when the database file has no schema yet. IF NOT EXISTS makes each
      // statement a no-op for a table that is already present. The types, NOT NULL flags and key
      // order written here must agree with the models in onValidateSchema, or a freshly created
      // database would fail its own validation.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `table_meta` (`name` TEXT NOT NULL, `extraInfo` TEXT, `updateTime` INTEGER, PRIMARY KEY(`name`))");
        // This key has two columns, so a row is unique per playerId and vipCode pair. The same
        // playerId may appear once for each distinct vipCode.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `vip_info` (`playerId` TEXT NOT NULL, `vipCode` TEXT NOT NULL, `vipStatus` INTEGER NOT NULL, `level` INTEGER NOT NULL, `expireAt` INTEGER NOT NULL, PRIMARY KEY(`playerId`, `vipCode`))");
        // playerId is the only key column even though it comes sixth in the column list. The TEXT
        // columns vipInfo, birth, userIntention and tags are the only ones allowed to hold NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ImFriendBean` (`avatar` TEXT NOT NULL, `avatarMark` TEXT NOT NULL, `delStatus` INTEGER NOT NULL, `isFollow` INTEGER NOT NULL, `nickName` TEXT NOT NULL, `playerId` TEXT NOT NULL, `sex` INTEGER NOT NULL, `isFan` INTEGER NOT NULL, `black` INTEGER NOT NULL, `bubble` TEXT NOT NULL, `vipInfo` TEXT, `isMgc` INTEGER NOT NULL, `level` INTEGER NOT NULL, `peerage` INTEGER NOT NULL, `birth` TEXT, `userIntention` TEXT, `tags` TEXT, PRIMARY KEY(`playerId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `emojiPack` (`packCode` TEXT NOT NULL, `packName` TEXT NOT NULL, `sort` INTEGER NOT NULL, `packUrl` TEXT NOT NULL, `tags` TEXT, `scene` INTEGER NOT NULL, `expireAt` INTEGER NOT NULL, PRIMARY KEY(`packCode`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `emoji` (`emojiCode` TEXT NOT NULL, `emojiName` TEXT NOT NULL, `sort` INTEGER NOT NULL, `emojiUrl` TEXT NOT NULL, `emojiCoverUrl` TEXT NOT NULL, `packCode` TEXT NOT NULL, PRIMARY KEY(`emojiCode`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `resourceInfo` (`propId` TEXT NOT NULL, `propType` TEXT NOT NULL, `propValue` TEXT NOT NULL, PRIMARY KEY(`propId`))");
        // localId is filled by SQLite when a row is inserted without one. With AUTOINCREMENT, ids
        // keep increasing and the ids of deleted rows are not handed out again.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `eachMemLevelInfo` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `id` INTEGER NOT NULL, `star` INTEGER NOT NULL, `award` TEXT, `extJson` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `etcConfigInfo` (`configKey` TEXT NOT NULL, `configValue` TEXT, `etcJsonValue` TEXT, PRIMARY KEY(`configKey`))");
        // Only avatar may be NULL here; nickName and playerId are required.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `group_member_user` (`avatar` TEXT, `nickName` TEXT NOT NULL, `playerId` TEXT NOT NULL, PRIMARY KEY(`playerId`))");
        // room_master_table is Room's own bookkeeping table, kept apart from the entity tables.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE means running this again overwrites the stored hash in the same fixed
        // row instead of adding a second row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '76cc4f4ea8b5f1be4ae4ae6322896c1e')");
      }

      // Drops the nine entity tables in the same order they are created. room_master_table is left
      // in place, and its hash row is replaced when createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `table_meta`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `vip_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ImFriendBean`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `emojiPack`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `emoji`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `resourceInfo`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `eachMemLevelInfo`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `etcConfigInfo`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `group_member_user`");
      }

      // No seed rows or extra setup are needed after the tables are first created.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs on every open, after creation or migration, so the tracker always starts on a
      // connection whose tables already exist.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // This binds change tracking to the open connection, so writes made through the DAOs to
        // any of the nine tracked tables can reach observers.
        AppDatabase_Impl.this.internalInitInvalidationTracker(connection);
      }

      // Runs before any migration touches the tables.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes any FTS sync triggers before migrations run, so a migration that alters tables
        // is not blocked by leftover triggers. When no such triggers exist, this does nothing.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No extra work is needed after migrations finish.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // For each table in turn, this builds the expected TableInfo, reads the live one with
      // TableInfo.read and compares them. The first mismatch returns an invalid result, so later
      // tables are never checked. Each TableInfo.Column takes the column name, the SQLite type, a
      // not-null flag, the column's 1-based position within the primary key (0 if it is not part
      // of the key) and a default value, which is null for every column here.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The map capacity equals the number of columns in the table: 3 here, 17 for ImFriendBean.
        final Map<String, TableInfo.Column> _columnsTableMeta = new HashMap<String, TableInfo.Column>(3);
        _columnsTableMeta.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMeta.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMeta.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the live table must also have none, since they
        // take part in the equality check.
        final Set<TableInfo.ForeignKey> _foreignKeysTableMeta = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTableMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableMeta = new TableInfo("table_meta", _columnsTableMeta, _foreignKeysTableMeta, _indicesTableMeta);
        final TableInfo _existingTableMeta = TableInfo.read(connection, "table_meta");
        // Any difference in a column's type, nullability or key position, or an extra or missing
        // column, fails this check.
        if (!_infoTableMeta.equals(_existingTableMeta)) {
          // The message names the table, then the entity class in parentheses, then prints the
          // expected and found models so the differing column can be spotted.
          return new RoomOpenDelegate.ValidationResult(false, "table_meta(com.cyvenor.groot.arch.database.data.TableMeta).\n"
                  + " Expected:\n" + _infoTableMeta + "\n"
                  + " Found:\n" + _existingTableMeta);
        }
        final Map<String, TableInfo.Column> _columnsVipInfo = new HashMap<String, TableInfo.Column>(5);
        // Key positions follow the order in PRIMARY KEY(`playerId`, `vipCode`): playerId is 1 and
        // vipCode is 2. Reversing either list without the other would fail validation.
        _columnsVipInfo.put("playerId", new TableInfo.Column("playerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVipInfo.put("vipCode", new TableInfo.Column("vipCode", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVipInfo.put("vipStatus", new TableInfo.Column("vipStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVipInfo.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVipInfo.put("expireAt", new TableInfo.Column("expireAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysVipInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesVipInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVipInfo = new TableInfo("vip_info", _columnsVipInfo, _foreignKeysVipInfo, _indicesVipInfo);
        final TableInfo _existingVipInfo = TableInfo.read(connection, "vip_info");
        if (!_infoVipInfo.equals(_existingVipInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "vip_info(com.cyvenor.groot.arch.database.VipInfoEntity).\n"
                  + " Expected:\n" + _infoVipInfo + "\n"
                  + " Found:\n" + _existingVipInfo);
        }
        // Seventeen columns, matching the CREATE statement for ImFriendBean one for one.
        final Map<String, TableInfo.Column> _columnsImFriendBean = new HashMap<String, TableInfo.Column>(17);
        _columnsImFriendBean.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("avatarMark", new TableInfo.Column("avatarMark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("delStatus", new TableInfo.Column("delStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("isFollow", new TableInfo.Column("isFollow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("nickName", new TableInfo.Column("nickName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 1 counts places within the primary key, not within the table. So playerId
        // is 1 even though it is the sixth column.
        _columnsImFriendBean.put("playerId", new TableInfo.Column("playerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("isFan", new TableInfo.Column("isFan", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("black", new TableInfo.Column("black", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("bubble", new TableInfo.Column("bubble", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The flag false matches vipInfo being declared without NOT NULL. The same holds for
        // birth, userIntention and tags below.
        _columnsImFriendBean.put("vipInfo", new TableInfo.Column("vipInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("isMgc", new TableInfo.Column("isMgc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("peerage", new TableInfo.Column("peerage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("birth", new TableInfo.Column("birth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("userIntention", new TableInfo.Column("userIntention", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFriendBean.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysImFriendBean = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesImFriendBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImFriendBean = new TableInfo("ImFriendBean", _columnsImFriendBean, _foreignKeysImFriendBean, _indicesImFriendBean);
        final TableInfo _existingImFriendBean = TableInfo.read(connection, "ImFriendBean");
        if (!_infoImFriendBean.equals(_existingImFriendBean)) {
          return new RoomOpenDelegate.ValidationResult(false, "ImFriendBean(com.cyvenor.groot.arch.database.ImFriendBean).\n"
                  + " Expected:\n" + _infoImFriendBean + "\n"
                  + " Found:\n" + _existingImFriendBean);
        }
        final Map<String, TableInfo.Column> _columnsEmojiPack = new HashMap<String, TableInfo.Column>(7);
        // packCode is the whole key of emojiPack. In the emoji table below it is an ordinary
        // required column with key position 0.
        _columnsEmojiPack.put("packCode", new TableInfo.Column("packCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiPack.put("packName", new TableInfo.Column("packName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiPack.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiPack.put("packUrl", new TableInfo.Column("packUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiPack.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiPack.put("scene", new TableInfo.Column("scene", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiPack.put("expireAt", new TableInfo.Column("expireAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysEmojiPack = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesEmojiPack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmojiPack = new TableInfo("emojiPack", _columnsEmojiPack, _foreignKeysEmojiPack, _indicesEmojiPack);
        final TableInfo _existingEmojiPack = TableInfo.read(connection, "emojiPack");
        if (!_infoEmojiPack.equals(_existingEmojiPack)) {
          return new RoomOpenDelegate.ValidationResult(false, "emojiPack(com.cyvenor.groot.arch.database.EmojiPack).\n"
                  + " Expected:\n" + _infoEmojiPack + "\n"
                  + " Found:\n" + _existingEmojiPack);
        }
        final Map<String, TableInfo.Column> _columnsEmoji = new HashMap<String, TableInfo.Column>(6);
        _columnsEmoji.put("emojiCode", new TableInfo.Column("emojiCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("emojiName", new TableInfo.Column("emojiName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("emojiUrl", new TableInfo.Column("emojiUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("emojiCoverUrl", new TableInfo.Column("emojiCoverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign key is declared for packCode, so the empty set below is what the live table
        // must match.
        _columnsEmoji.put("packCode", new TableInfo.Column("packCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysEmoji = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesEmoji = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmoji = new TableInfo("emoji", _columnsEmoji, _foreignKeysEmoji, _indicesEmoji);
        final TableInfo _existingEmoji = TableInfo.read(connection, "emoji");
        if (!_infoEmoji.equals(_existingEmoji)) {
          return new RoomOpenDelegate.ValidationResult(false, "emoji(com.cyvenor.groot.arch.database.Emoji).\n"
                  + " Expected:\n" + _infoEmoji + "\n"
                  + " Found:\n" + _existingEmoji);
        }
        final Map<String, TableInfo.Column> _columnsResourceInfo = new HashMap<String, TableInfo.Column>(3);
        // All three resourceInfo columns are required, and only propId is part of the key.
        _columnsResourceInfo.put("propId", new TableInfo.Column("propId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceInfo.put("propType", new TableInfo.Column("propType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceInfo.put("propValue", new TableInfo.Column("propValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysResourceInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesResourceInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResourceInfo = new TableInfo("resourceInfo", _columnsResourceInfo, _foreignKeysResourceInfo, _indicesResourceInfo);
        final TableInfo _existingResourceInfo = TableInfo.read(connection, "resourceInfo");
        if (!_infoResourceInfo.equals(_existingResourceInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "resourceInfo(com.cyvenor.groot.arch.database.ResourceInfo).\n"
                  + " Expected:\n" + _infoResourceInfo + "\n"
                  + " Found:\n" + _existingResourceInfo);
        }
        final Map<String, TableInfo.Column> _columnsEachMemLevelInfo = new HashMap<String, TableInfo.Column>(6);
        // localId is declared as INTEGER PRIMARY KEY, so it is modelled as not-null with key
        // position 1. The AUTOINCREMENT keyword is not part of this column model.
        _columnsEachMemLevelInfo.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // type, award and extJson are the nullable columns, while id and star are required
        // integers.
        _columnsEachMemLevelInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEachMemLevelInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEachMemLevelInfo.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEachMemLevelInfo.put("award", new TableInfo.Column("award", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEachMemLevelInfo.put("extJson", new TableInfo.Column("extJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysEachMemLevelInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesEachMemLevelInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEachMemLevelInfo = new TableInfo("eachMemLevelInfo", _columnsEachMemLevelInfo, _foreignKeysEachMemLevelInfo, _indicesEachMemLevelInfo);
        final TableInfo _existingEachMemLevelInfo = TableInfo.read(connection, "eachMemLevelInfo");
        if (!_infoEachMemLevelInfo.equals(_existingEachMemLevelInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "eachMemLevelInfo(com.cyvenor.groot.arch.database.EachMemberLevelInfo).\n"
                  + " Expected:\n" + _infoEachMemLevelInfo + "\n"
                  + " Found:\n" + _existingEachMemLevelInfo);
        }
        final Map<String, TableInfo.Column> _columnsEtcConfigInfo = new HashMap<String, TableInfo.Column>(3);
        // configKey is the key; both value columns may be NULL.
        _columnsEtcConfigInfo.put("configKey", new TableInfo.Column("configKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEtcConfigInfo.put("configValue", new TableInfo.Column("configValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEtcConfigInfo.put("etcJsonValue", new TableInfo.Column("etcJsonValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysEtcConfigInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesEtcConfigInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEtcConfigInfo = new TableInfo("etcConfigInfo", _columnsEtcConfigInfo, _foreignKeysEtcConfigInfo, _indicesEtcConfigInfo);
        final TableInfo _existingEtcConfigInfo = TableInfo.read(connection, "etcConfigInfo");
        if (!_infoEtcConfigInfo.equals(_existingEtcConfigInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "etcConfigInfo(com.cyvenor.groot.arch.database.EtcConfigInfo).\n"
                  + " Expected:\n" + _infoEtcConfigInfo + "\n"
                  + " Found:\n" + _existingEtcConfigInfo);
        }
        final Map<String, TableInfo.Column> _columnsGroupMemberUser = new HashMap<String, TableInfo.Column>(3);
        // avatar is the only nullable column, matching its CREATE statement.
        _columnsGroupMemberUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberUser.put("nickName", new TableInfo.Column("nickName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberUser.put("playerId", new TableInfo.Column("playerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysGroupMemberUser = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesGroupMemberUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberUser = new TableInfo("group_member_user", _columnsGroupMemberUser, _foreignKeysGroupMemberUser, _indicesGroupMemberUser);
        final TableInfo _existingGroupMemberUser = TableInfo.read(connection, "group_member_user");
        if (!_infoGroupMemberUser.equals(_existingGroupMemberUser)) {
          return new RoomOpenDelegate.ValidationResult(false, "group_member_user(com.cyvenor.groot.arch.database.GroupMemberUser).\n"
                  + " Expected:\n" + _infoGroupMemberUser + "\n"
                  + " Found:\n" + _existingGroupMemberUser);
        }
        // Reached only when all nine tables matched, so there is no message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // The delegate is built anew on each call; it holds no state beyond its reference to this
    // database.
    return _openDelegate;
  }

  // Supplies the tracker Room uses to tell observers which tables changed.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views that would need
    // mapping to base tables.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here can be observed. A table left out would still work but would
    // never trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_meta", "vip_info", "ImFriendBean", "emojiPack", "emoji", "resourceInfo", "eachMemLevelInfo", "etcConfigInfo", "group_member_user");
  }

  // Deletes all rows from every table while keeping the tables themselves.
  @Override
  public void clearAllTables() {
    // The base class clears the listed tables. The flag is passed as false, which fits a schema
    // where no table declares foreign keys.
    super.performClear(false, "table_meta", "vip_info", "ImFriendBean", "emojiPack", "emoji", "resourceInfo", "eachMemLevelInfo", "etcConfigInfo", "group_member_user");
  }

  // Room checks this map to make sure each DAO's required type converters were supplied to the
  // builder.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is keyed to the list returned by a static call on its generated
    // implementation class; VipInfoDao is listed even though this class has no getter for it.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TableMetaDao.class, TableMetaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VipInfoDao.class, VipInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMFriendInfoDao.class, IMFriendInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmojiPackDao.class, EmojiPackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResourceInfoDao.class, ResourceInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EachMemberLevelInfoDao.class, EachMemberLevelInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EtcConfigInfoDao.class, EtcConfigInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupMemberUserDao.class, GroupMemberUserDao_Impl.getRequiredConverters());
    // A new map is returned on every call.
    return _typeConvertersMap;
  }

  // No table needs a custom auto-migration spec, so the set is empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are generated, so this returns an empty list and never reads
  // autoMigrationSpecs.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // This uses double-checked lazy creation, and every DAO getter below repeats it. All seven share
  // the lock on this object, so the first creation of one DAO briefly blocks the first creation of
  // another, while later calls take no lock.
  @Override
  public EtcConfigInfoDao getEtcConfigInfoDao() {
    // Fast path: once the DAO is set, callers return here without locking.
    if (_etcConfigInfoDao != null) {
      return _etcConfigInfoDao;
    } else {
      synchronized(this) {
        // The check is repeated under the lock because another thread may have created the DAO
        // between the unlocked read and acquiring the lock. Without it, two instances could be
        // built.
        if(_etcConfigInfoDao == null) {
          // The DAO keeps a reference to this database and runs its queries through it.
          _etcConfigInfoDao = new EtcConfigInfoDao_Impl(this);
        }
        // Returning inside the lock ensures the caller gets the single instance that was stored.
        return _etcConfigInfoDao;
      }
    }
  }

  // Same double-checked creation as getEtcConfigInfoDao, for the resourceInfo DAO.
  @Override
  public ResourceInfoDao getResourceInfoDao() {
    if (_resourceInfoDao != null) {
      return _resourceInfoDao;
    } else {
      synchronized(this) {
        if(_resourceInfoDao == null) {
          _resourceInfoDao = new ResourceInfoDao_Impl(this);
        }
        return _resourceInfoDao;
      }
    }
  }

  // Same lazy pattern; the DAO is created at most once and shared by all callers.
  @Override
  public GroupMemberUserDao getGroupMemberUserDao() {
    if (_groupMemberUserDao != null) {
      return _groupMemberUserDao;
    } else {
      synchronized(this) {
        if(_groupMemberUserDao == null) {
          _groupMemberUserDao = new GroupMemberUserDao_Impl(this);
        }
        return _groupMemberUserDao;
      }
    }
  }

  // Same lazy pattern, sharing this object's lock with the other getters.
  @Override
  public EachMemberLevelInfoDao getEachMemberLevelInfoDao() {
    if (_eachMemberLevelInfoDao != null) {
      return _eachMemberLevelInfoDao;
    } else {
      synchronized(this) {
        if(_eachMemberLevelInfoDao == null) {
          _eachMemberLevelInfoDao = new EachMemberLevelInfoDao_Impl(this);
        }
        return _eachMemberLevelInfoDao;
      }
    }
  }

  // Same lazy pattern for the emoji-pack DAO.
  @Override
  public EmojiPackDao getEmojiPackDao() {
    if (_emojiPackDao != null) {
      return _emojiPackDao;
    } else {
      synchronized(this) {
        if(_emojiPackDao == null) {
          _emojiPackDao = new EmojiPackDao_Impl(this);
        }
        return _emojiPackDao;
      }
    }
  }

  // Same lazy pattern for the friend-info DAO.
  @Override
  public IMFriendInfoDao getIMFriendInfoDao() {
    if (_iMFriendInfoDao != null) {
      return _iMFriendInfoDao;
    } else {
      synchronized(this) {
        if(_iMFriendInfoDao == null) {
          _iMFriendInfoDao = new IMFriendInfoDao_Impl(this);
        }
        return _iMFriendInfoDao;
      }
    }
  }

  // Same lazy pattern. Like the others, it returns the cached instance after the first call.
  @Override
  public TableMetaDao getTableMetaDao() {
    if (_tableMetaDao != null) {
      return _tableMetaDao;
    } else {
      synchronized(this) {
        if(_tableMetaDao == null) {
          _tableMetaDao = new TableMetaDao_Impl(this);
        }
        return _tableMetaDao;
      }
    }
  }
}
