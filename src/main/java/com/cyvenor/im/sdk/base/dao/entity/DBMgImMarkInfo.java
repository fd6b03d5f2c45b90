/*
 * Maps MgImMarkInfo objects onto a four-column table for the WCDB ORM: a static Binding built once
 * at class load holds the column definitions and two indexes, bindField writes one field into one
 * statement placeholder by field id, and extractObject rebuilds an object from a row. The library
 * consults isAutoIncrement and setLastInsertRowId around an insert, so an object with id 0
 * receives the row id SQLite generates and keeps it afterwards.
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

public class DBMgImMarkInfo implements TableBinding<MgImMarkInfo> {

    private static final Binding baseBinding = new Binding();

    /**
     * Must stay declared before the Field constants, since they are built from INSTANCE in
     * declaration order and would otherwise receive null.
     */
    public static final DBMgImMarkInfo INSTANCE = new DBMgImMarkInfo();

    // 表字段定义
    public static final Field<MgImMarkInfo> id = new Field<>("id", INSTANCE, 1, true, true);

    public static final Field<MgImMarkInfo> sessionId = new Field<>("session_id", INSTANCE, 2, false, false);

    public static final Field<MgImMarkInfo> sessionType = new Field<>("session_type", INSTANCE, 3, false, false);

    public static final Field<MgImMarkInfo> mark = new Field<>("mark", INSTANCE, 4, false, false);

    static {

        // 字段id初始化
        ColumnDef idColumnDef = new ColumnDef(id, ColumnType.Integer);
        idColumnDef.constraint(new ColumnConstraint().primaryKey().autoIncrement());
        baseBinding.addColumnDef(idColumnDef);

        // 字段 sessionId 初始化
        ColumnDef sessionIdColumnDef = new ColumnDef(sessionId, ColumnType.Text);
        // An object with a null sessionId is bound as NULL and so is rejected by this constraint
        // on insert.
        sessionIdColumnDef.constraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(sessionIdColumnDef);

        // 索引indexSessionId初始化
        baseBinding.addIndex("mark_user_indexSessionId", true,
                new StatementCreateIndex().ifNotExist().indexedBy(sessionId));

        ColumnDef sessionTypeColumnDef = new ColumnDef(sessionType, ColumnType.Integer);
        baseBinding.addColumnDef(sessionTypeColumnDef);

        // 字段 mark 初始化
        ColumnDef markColumnDef = new ColumnDef(mark, ColumnType.Integer);
        // Neither index is declared unique, so many rows may share one session_id or one mark
        // value.
        baseBinding.addColumnDef(markColumnDef);

        // 索引 indexMark 初始化
        baseBinding.addIndex("mark_user_indexMark", true,
                new StatementCreateIndex().ifNotExist().indexedBy(mark));
    }

    public static Field<MgImMarkInfo>[] allFields() {
        return new Field[]{
                id,
                sessionId,
                sessionType,
                mark
        };
    }

    @Override
    public Field<MgImMarkInfo>[] allBindingFields() {
        return new Field[]{
                id,
                sessionId,
                sessionType,
                mark
        };
    }

    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    @Override
    public Class<MgImMarkInfo> bindingType() {
        return MgImMarkInfo.class;
    }

    @Override
    public boolean isAutoIncrement(MgImMarkInfo object) {
        return object.id == 0;
    }

    @Override
    public void setLastInsertRowId(MgImMarkInfo object, long rowid) {
        object.id = rowid;
    }

    @Override
    public void bindField(MgImMarkInfo object, Field<MgImMarkInfo> field, int index, PreparedStatement stmt) {
        switch (field.getFieldId()) {
            case 1:
                stmt.bindInteger(object.id, index);
                break;
            case 2:
                if (object.sessionId != null) {
                    stmt.bindText(object.sessionId, index);
                } else {
                    stmt.bindNull(index);
                }
                break;
            case 3:
                // sessionType and mark are bound as plain integers with no NULL case, and
                // extractObject reads them back without a NULL check.
                stmt.bindInteger(object.sessionType, index);
                break;
            case 4:
                stmt.bindInteger(object.mark, index);
                break;
        }
    }

    @Override
    public <R extends MgImMarkInfo> R extractObject(Field<MgImMarkInfo>[] fileds, PreparedStatement stmt, Class<R> type) throws ReflectiveOperationException {
        R object = type.newInstance();
        int index = 0;
        // fileds order must match the selected column order: with fileds {mark, sessionId}, column
        // 0 fills mark and column 1 fills sessionId, while fields not listed keep the new
        // instance's values.
        for (Field<MgImMarkInfo> field : fileds) {
            switch (field.getFieldId()) {
                case 1:
                    object.id = stmt.getLong(index);
                    break;
                case 2:
                    if (stmt.getColumnType(index) != ColumnType.Null) {
                        object.sessionId = stmt.getText(index);
                    }
                    break;
                case 3:
                    object.sessionType = stmt.getInt(index);
                    break;
                case 4:
                    object.mark = stmt.getInt(index);
                    break;
            }
            // Advanced for every entry, including an unknown field id, so the remaining fields
            // stay aligned with their columns.
            index++;
        }
        return object;
    }
}
