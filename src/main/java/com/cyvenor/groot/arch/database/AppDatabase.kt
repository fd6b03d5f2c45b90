/*
 * Defines the Room database of nine entity tables at schema version 7, exposes one DAO getter per
 * area, and lazily builds a single instance per process. getDatabase uses double-checked locking
 * on the volatile instance, so buildDatabase runs at most once. buildDatabase registers the step
 * migrations from 1→2 through 6→7, so a file at any earlier version is upgraded one step at a
 * time. Each migration's SQL must yield exactly the table shape Room expects for the entities at
 * the target version, or Room rejects the schema when the database opens.
 */
package com.cyvenor.groot.arch.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cyvenor.groot.arch.database.data.EachMemberLevelInfoDao
import com.cyvenor.groot.arch.database.data.EmojiPackDao
import com.cyvenor.groot.arch.database.data.EtcConfigInfoDao
import com.cyvenor.groot.arch.database.data.GroupMemberUserDao
import com.cyvenor.groot.arch.database.data.IMFriendInfoDao
import com.cyvenor.groot.arch.database.data.ResourceInfoDao
import com.cyvenor.groot.arch.database.data.TableMeta
import com.cyvenor.groot.arch.database.data.TableMetaDao

/**
 * The version must match the last migration's end version; with no destructive fallback
 * configured, Room throws on open if an installed version has no migration path to 7. exportSchema
 * = false means no schema JSON is written at build time.
 */
@Database(
    entities = [
        // 表更新管理
        TableMeta::class,
        // Im用户信息
        VipInfoEntity::class,
        // Im用户信息
        ImFriendBean::class,
        // Im表情包
        EmojiPack::class,
        // Im表情
        Emoji::class,
        // 资源标签
        ResourceInfo::class,
        // 每个会员等级信息
        EachMemberLevelInfo::class,
        // 系统配置信息
        EtcConfigInfo::class,
        // 群成员
        GroupMemberUser::class
    ],
    version = 7,
    exportSchema = false,
)
/**
 * Room applies these converters to entity fields whose types SQLite cannot store directly.
 */
@TypeConverters(
    Converters::class,
    GsonJsonObjectTypeConvert::class
)
abstract class AppDatabase : RoomDatabase() {

    // 表更新管理
    abstract fun getTableMetaDao(): TableMetaDao

    // IM
    abstract fun getIMFriendInfoDao(): IMFriendInfoDao

    // IM表情包
    abstract fun getEmojiPackDao(): EmojiPackDao

    // 所有资源表情
    abstract fun getResourceInfoDao(): ResourceInfoDao

    // 每个会员等级信息
    abstract fun getEachMemberLevelInfoDao(): EachMemberLevelInfoDao

    // 系统配置信息
    abstract fun getEtcConfigInfoDao(): EtcConfigInfoDao

    // 房间成员
    abstract fun getGroupMemberUserDao(): GroupMemberUserDao

    // The same DAOs under the names that the callers use.
    val resourceInfoDao: ResourceInfoDao @JvmName("resourceInfoDaoValue") get() = getResourceInfoDao()
    val emojiPackDao: EmojiPackDao @JvmName("emojiPackDaoValue") get() = getEmojiPackDao()
    val imFriendInfoDao: IMFriendInfoDao @JvmName("imFriendInfoDaoValue") get() = getIMFriendInfoDao()
    val groupMemberUserDao: GroupMemberUserDao @JvmName("groupMemberUserDaoValue") get() = getGroupMemberUserDao()
    fun resourceInfoDao() = getResourceInfoDao()
    fun emojiPackDao() = getEmojiPackDao()
    fun emojiDao() = getEmojiPackDao()
    fun friendDao() = getIMFriendInfoDao()
    fun groupMemberUserDao() = getGroupMemberUserDao()
    fun eachMemberLevelInfoDao() = getEachMemberLevelInfoDao()
    fun etcConfigInfoDao() = getEtcConfigInfoDao()
    fun tableMetaDao() = getTableMetaDao()

    companion object {

        /**
         * Volatile makes the write in getDatabase visible to other threads, so the unlocked first
         * read sees either null or a fully built instance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Creates ImFriendBean keyed by playerId; every column is NOT NULL except vipInfo,
         * matching the entity as it stood at version 2.
         */
        val migration1To2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `ImFriendBean` (`avatar` TEXT NOT NULL, `avatarMark` TEXT NOT NULL, `delStatus` INTEGER NOT NULL, `isFollow` INTEGER NOT NULL, `nickName` TEXT NOT NULL, `playerId` TEXT NOT NULL, `sex` INTEGER NOT NULL, `isFan` INTEGER NOT NULL, `black` INTEGER NOT NULL, `bubble` TEXT NOT NULL, `vipInfo` TEXT, `isMgc` INTEGER NOT NULL, PRIMARY KEY(`playerId`))")
            }
        }
        /**
         * SQLite needs a non-null default to add a NOT NULL column, so existing rows get level 0.
         */
        val migration2To3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `ImFriendBean` ADD COLUMN `level` INTEGER NOT NULL DEFAULT 0")
            }
        }
        /**
         * Creates the emojiPack and emoji tables; emoji refers to its pack only through the
         * packCode value, with no foreign key declared.
         */
        val migration3To4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `emojiPack` (" +
                            "`packCode` TEXT NOT NULL, " +
                            "`packName` TEXT NOT NULL, " +
                            "`sort` INTEGER NOT NULL, " +
                            "`packUrl` TEXT NOT NULL, " +
                            "`tags` TEXT, " +
                            "`scene` INTEGER NOT NULL, " +
                            "`expireAt` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`packCode`)" +
                            ")"
                )

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `emoji` (" +
                            "`emojiCode` TEXT NOT NULL, " +
                            "`emojiName` TEXT NOT NULL, " +
                            "`sort` INTEGER NOT NULL, " +
                            "`emojiUrl` TEXT NOT NULL, " +
                            "`emojiCoverUrl` TEXT NOT NULL, " +
                            "`packCode` TEXT NOT NULL, " +
                            "PRIMARY KEY(`emojiCode`)" +
                            ")"
                )
            }
        }
        /**
         * Adds three new tables and one ImFriendBean column in a single step. eachMemLevelInfo
         * uses an autoincrement localId rather than the server id as its key, so duplicate id
         * values can coexist.
         */
        val migration4To5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // 建表资源图标数据
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `resourceInfo` (" +
                            "`propId` TEXT NOT NULL, " +
                            "`propType` TEXT NOT NULL, " +
                            "`propValue` TEXT NOT NULL, " +
                            "PRIMARY KEY(`propId`)" +
                            ")"
                )
                // 建表每个会员等级信息
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `eachMemLevelInfo` (" +
                            "`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`type` TEXT, " +
                            "`id` INTEGER NOT NULL, " +
                            "`star` INTEGER NOT NULL, " +
                            "`award` TEXT, " +
                            "`extJson` TEXT" +
                            ")"
                )
                // 建表系统配置数据
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `etcConfigInfo` (" +
                            "`configKey` TEXT NOT NULL, " +
                            "`configValue` TEXT, " +
                            "`etcJsonValue` TEXT, " +
                            "PRIMARY KEY(`configKey`)" +
                            ")"
                )
                // ImFriendBean表新增字段
                db.execSQL("ALTER TABLE `ImFriendBean` ADD COLUMN `peerage` INTEGER NOT NULL DEFAULT 0")
            }
        }
        /**
         * Drops test_database if present, then creates group_member_user and table_meta; IF EXISTS
         * and IF NOT EXISTS keep the step from failing when those tables are already absent or
         * present.
         */
        val migration5To6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // 删除test_database表以及其数据
                db.execSQL("DROP TABLE IF EXISTS test_database")
                // 建表group_member_user表
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `group_member_user` (" +
                            "`avatar` TEXT, " +
                            "`nickName` TEXT NOT NULL, " +
                            "`playerId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`playerId`)" +
                            ")"
                )
                // 建表table_meta表
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `table_meta` (" +
                            "`name` TEXT NOT NULL, " +
                            "`updateTime` INTEGER, " +
                            "`extraInfo` TEXT, " +
                            "PRIMARY KEY(`name`)" +
                            ")"
                )
            }
        }
        /**
         * The new columns are nullable TEXT, so no default is needed and existing rows read NULL.
         */
        val migration6To7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // ImFriendBean 表新增字段
                db.execSQL("ALTER TABLE `ImFriendBean` ADD COLUMN `birth` TEXT")
                // SQLite's ALTER TABLE adds one column per statement, hence a separate execSQL for
                // each field.
                db.execSQL("ALTER TABLE `ImFriendBean` ADD COLUMN `userIntention` TEXT")
                db.execSQL("ALTER TABLE `ImFriendBean` ADD COLUMN `tags` TEXT")
            }
        }

        /**
         * Opens the file "groot-db". Multi-instance invalidation tells other processes' instances
         * of the same file when tables change, so their observers refresh. The added callback
         * overrides nothing, so no extra work runs on create or open.
         */
        private fun buildDatabase(ctx: Context) = Room.databaseBuilder(
            ctx,
            AppDatabase::class.java,
            "groot-db"
        ).enableMultiInstanceInvalidation()
            .addMigrations(
                migration1To2,
                migration2To3,
                migration3To4,
                migration4To5,
                migration5To6,
                migration6To7
            )
            .addCallback(object : RoomDatabase.Callback() {}).build()

        /**
         * The fast path returns the existing instance without locking. The second check inside the
         * lock stops two racing threads from each building a database. ctx is used only by the
         * call that builds the instance; later calls ignore their context.
         */
        fun getInstance(ctx: Context) = getDatabase(ctx)

        fun getDatabase(ctx: Context) = instance ?: synchronized(this) {
            instance ?: buildDatabase(ctx).also { instance = it }
        }
    }
}
