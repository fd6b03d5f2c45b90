/*
 * Describes to the WCDB ORM how MGIMTeamList objects map onto a fifteen-column table, and moves
 * values between those objects and prepared statements. The static fields and the static block run
 * once at class load and build one shared Binding holding the column definitions and two indexes,
 * which baseBinding() hands to the library. On insert the library consults isAutoIncrement, calls
 * bindField once per placeholder, then setLastInsertRowId; on a query it calls extractObject once
 * per row. The numeric id given to each Field is the key both bindField and extractObject switch
 * on, so each id must stay tied to the same object field in both places.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import com.tencent.wcdb.core.PreparedStatement;
import com.tencent.wcdb.orm.Binding;
import com.tencent.wcdb.orm.Field;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.ColumnConstraint;
import com.tencent.wcdb.winq.ColumnDef;
import com.tencent.wcdb.winq.ColumnType;
import com.tencent.wcdb.winq.StatementCreateIndex;

public class DBMGIMTeamList implements TableBinding<MGIMTeamList> {

    /**
     * Shared by every use of INSTANCE; only the static block below fills it, and it is never
     * replaced.
     */
    private static final Binding baseBinding = new Binding();

    /**
     * Must stay declared before the Field constants: static fields initialize in text order, so
     * each Field below receives an already built INSTANCE rather than null.
     */
    public static final DBMGIMTeamList INSTANCE = new DBMGIMTeamList();

    // 表字段定义
    public static final Field<MGIMTeamList> id = new Field<>("id", INSTANCE, 1, true, true);

    public static final Field<MGIMTeamList> groupType = new Field<>("group_type", INSTANCE, 2, false, false);

    public static final Field<MGIMTeamList> groupId = new Field<>("group_id", INSTANCE, 3, false, false);

    public static final Field<MGIMTeamList> groupName = new Field<>("group_name", INSTANCE, 4, false, false);

    public static final Field<MGIMTeamList> groupAvatar = new Field<>("group_avatar", INSTANCE, 5, false, false);

    public static final Field<MGIMTeamList> groupNotification = new Field<>("group_notification", INSTANCE, 6, false, false);

    public static final Field<MGIMTeamList> groupSize = new Field<>("group_size", INSTANCE, 7, false, false);

    public static final Field<MGIMTeamList> groupIntroduction = new Field<>("group_introduction", INSTANCE, 8, false, false);

    public static final Field<MGIMTeamList> joinOption = new Field<>("join_option", INSTANCE, 9, false, false);

    public static final Field<MGIMTeamList> groupExtra = new Field<>("group_extra", INSTANCE, 10, false, false);

    public static final Field<MGIMTeamList> localExt = new Field<>("local_ext", INSTANCE, 11, false, false);

    public static final Field<MGIMTeamList> groupCreateUid = new Field<>("group_create_uid", INSTANCE, 12, false, false);

    public static final Field<MGIMTeamList> memberNumber = new Field<>("member_number", INSTANCE, 13, false, false);

    public static final Field<MGIMTeamList> createDataTime = new Field<>("create_data_time", INSTANCE, 14, false, false);

    public static final Field<MGIMTeamList> updateDataTime = new Field<>("update_data_time", INSTANCE, 15, false, false);

    static {

        // 字段id初始化
        ColumnDef idColumnDef = new ColumnDef(id, ColumnType.Integer);
        // An integer primary key with auto-increment lets SQLite assign the row id when
        // isAutoIncrement reports the object as new.
        idColumnDef.constraint(new ColumnConstraint().primaryKey().autoIncrement());
        baseBinding.addColumnDef(idColumnDef);

        // 字段 groupType 初始化
        ColumnDef groupTypeColumnDef = new ColumnDef(groupType, ColumnType.Text);
        baseBinding.addColumnDef(groupTypeColumnDef);

        // 字段 groupId 初始化
        ColumnDef groupIdColumnDef = new ColumnDef(groupId, ColumnType.Text);
        // group_id is the only column besides id with a constraint: saving an object whose groupId
        // is null makes bindField bind NULL, which this rule rejects. Neither index below is
        // declared unique, so several rows may share a group_id or a group_name.
        groupIdColumnDef.constraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(groupIdColumnDef);

        // 索引indexGroupId初始化
        baseBinding.addIndex("group_list_indexGroupId", true,
                new StatementCreateIndex().ifNotExist().indexedBy(groupId));

        // 字段 groupName 初始化
        ColumnDef groupNameColumnDef = new ColumnDef(groupName, ColumnType.Text);
        baseBinding.addColumnDef(groupNameColumnDef);

        // 索引 indexGroupName 初始化
        baseBinding.addIndex("group_list_indexGroupName", true,
                new StatementCreateIndex().ifNotExist().indexedBy(groupName));

        // 字段 groupAvatar 初始化
        ColumnDef groupAvatarBgImgColumnDef = new ColumnDef(groupAvatar, ColumnType.Text);
        baseBinding.addColumnDef(groupAvatarBgImgColumnDef);

        // 字段 groupNotification 初始化
        ColumnDef groupNotificationColumnDef = new ColumnDef(groupNotification, ColumnType.Text);
        baseBinding.addColumnDef(groupNotificationColumnDef);

        // 字段 groupSize 初始化
        ColumnDef groupSizeColumnDef = new ColumnDef(groupSize, ColumnType.Integer);
        baseBinding.addColumnDef(groupSizeColumnDef);

        // 字段 groupIntroduction 初始化
        ColumnDef groupIntroductionColumnDef = new ColumnDef(groupIntroduction, ColumnType.Text);
        baseBinding.addColumnDef(groupIntroductionColumnDef);

        // 字段 joinOption 初始化
        ColumnDef joinOptionColumnDef = new ColumnDef(joinOption, ColumnType.Text);
        baseBinding.addColumnDef(joinOptionColumnDef);

        // 字段 groupExtra 初始化
        ColumnDef groupExtraColumnDef = new ColumnDef(groupExtra, ColumnType.Text);
        baseBinding.addColumnDef(groupExtraColumnDef);

        // 字段 localExt 初始化
        ColumnDef localExtColumnDef = new ColumnDef(localExt, ColumnType.Text);
        baseBinding.addColumnDef(localExtColumnDef);

        // 字段 groupCreateUid 初始化
        ColumnDef groupCreateUidColumnDef = new ColumnDef(groupCreateUid, ColumnType.Text);
        baseBinding.addColumnDef(groupCreateUidColumnDef);


        // 字段 memberNumber 初始化
        ColumnDef memberNumberValuesColumnDef = new ColumnDef(memberNumber, ColumnType.Integer);
        baseBinding.addColumnDef(memberNumberValuesColumnDef);

        // 字段 createDataTime 初始化
        ColumnDef createDataTimeColumnDef = new ColumnDef(createDataTime, ColumnType.Integer);
        baseBinding.addColumnDef(createDataTimeColumnDef);

        // 字段 updateDataTime 初始化
        ColumnDef updateDataTimeColumnDef = new ColumnDef(updateDataTime, ColumnType.Integer);
        baseBinding.addColumnDef(updateDataTimeColumnDef);
    }

    /**
     * Lists the same fields in the same order as allBindingFields; each call builds a new array,
     * so a caller changing the returned array does not change the binding.
     */
    public static Field<MGIMTeamList>[] allFields() {
        return new Field[]{
                id,
                groupType,
                groupId,
                groupName,
                groupAvatar,
                groupNotification,
                groupSize,
                groupIntroduction,
                joinOption,
                groupExtra,
                localExt,
                groupCreateUid,
                memberNumber,
                createDataTime,
                updateDataTime
        };
    }

    @Override
    public Field<MGIMTeamList>[] allBindingFields() {
        // Returns every mapped field in field-id order 1 to 15, as a fresh array on each call.
        return new Field[]{
                id,
                groupType,
                groupId,
                groupName,
                groupAvatar,
                groupNotification,
                groupSize,
                groupIntroduction,
                joinOption,
                groupExtra,
                localExt,
                groupCreateUid,
                memberNumber,
                createDataTime,
                updateDataTime
        };
    }

    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    @Override
    public Class<MGIMTeamList> bindingType() {
        return MGIMTeamList.class;
    }

    @Override
    public boolean isAutoIncrement(MGIMTeamList object) {
        // An id of 0 is taken to mean the row id should be generated by SQLite; any nonzero id is
        // treated as already chosen.
        return object.id == 0;
    }

    @Override
    public void setLastInsertRowId(MGIMTeamList object, long rowid) {
        // After such an insert the library passes back the generated row id; for example, if
        // SQLite assigns row 42, the object's id becomes 42, so a later isAutoIncrement call on it
        // returns false.
        object.id = rowid;
    }

    @Override
    public void bindField(MGIMTeamList object, Field<MGIMTeamList> field, int index, PreparedStatement stmt) {
        // index is the placeholder position chosen by the caller; this method only picks which
        // object field goes there by field id, and an id outside 1 to 15 binds nothing.
        switch (field.getFieldId()) {
            case 1:
                stmt.bindInteger(object.id, index);
                break;
            case 2:
                // A null string is bound as SQL NULL, so bindText only ever receives a non-null
                // value; the same pattern repeats for every text column.
                if (object.groupType != null) {
                    stmt.bindText(object.groupType, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 3:
                if (object.groupId != null) {
                    stmt.bindText(object.groupId, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 4:
                if (object.groupName != null) {
                    stmt.bindText(object.groupName, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 5:
                if (object.groupAvatar != null) {
                    stmt.bindText(object.groupAvatar, index);
                } else {
                    stmt.bindNull(index);
                }
                break;

            case 6:
                if (object.groupNotification != null) {
                    stmt.bindText(object.groupNotification, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 7:
                // Numeric fields are bound directly with no null branch, so these columns always
                // receive a number from this method.
                stmt.bindInteger(object.groupSize, index);
                break;
            case 8:
                if (object.groupIntroduction != null) {
                    stmt.bindText(object.groupIntroduction, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 9:
                if (object.joinOption != null) {
                    stmt.bindText(object.joinOption, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 10:
                if (object.groupExtra != null) {
                    stmt.bindText(object.groupExtra, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 11:
                if (object.localExt != null) {
                    stmt.bindText(object.localExt, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 12:
                if (object.groupCreateUid != null) {
                    stmt.bindText(object.groupCreateUid, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 13:
                stmt.bindInteger(object.memberNumber, index);
                break;
            case 14:
                stmt.bindInteger(object.createDataTime, index);
                break;
            case 15:
                stmt.bindInteger(object.updateDataTime, index);
                break;
        }
    }

    @Override
    public <R extends MGIMTeamList> R extractObject(Field<MGIMTeamList>[] fileds, PreparedStatement stmt, Class<R> type) throws ReflectiveOperationException {
        // type must have an accessible no-argument constructor; if instantiation fails the
        // reflective exception goes to the caller and no object is returned.
        R object = type.newInstance();
        // Column position in the result row, advanced once per entry in fileds, so the statement
        // must have selected its columns in exactly that array's order; for example with fileds
        // {groupId, groupName}, column 0 fills groupId and column 1 fills groupName.
        int index = 0;
        for (Field<MGIMTeamList> field : fileds) {
            switch (field.getFieldId()) {
                case 1:
                    object.id = stmt.getLong(index);
                    break;
                case 2:
                    // A NULL column is skipped rather than read, leaving the string field as the
                    // new instance holds it.
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupType = stmt.getText(index);
                    }
                    break;
                case 3:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupId = stmt.getText(index);
                    }
                    break;
                case 4:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupName = stmt.getText(index);
                    }
                    break;
                case 5:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupAvatar = stmt.getText(index);
                    }
                    break;

                case 6:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupNotification = stmt.getText(index);
                    }
                    break;
                case 7:
                    // Numeric columns are read without a NULL check, unlike the text columns.
                    object.groupSize = stmt.getInt(index);
                    break;
                case 8:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupIntroduction = stmt.getText(index);
                    }
                    break;
                case 9:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.joinOption = stmt.getText(index);
                    }
                    break;
                case 10:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupExtra = stmt.getText(index);
                    }
                    break;
                case 11:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.localExt = stmt.getText(index);
                    }
                    break;
                case 12:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.groupCreateUid = stmt.getText(index);
                    }
                    break;
                case 13:
                    object.memberNumber = stmt.getInt(index);
                    break;
                case 14:
                    object.createDataTime = stmt.getLong(index);
                    break;
                case 15:
                    object.updateDataTime = stmt.getLong(index);
                    break;
            }
            // Advanced even for an unknown field id, so later fields still line up with their
            // columns.
            index++;
        }
        // Any field not named in fileds keeps the value the new instance started with.
        return object;
    }
}
