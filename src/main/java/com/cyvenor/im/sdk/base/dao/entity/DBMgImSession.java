/*
 * Maps MgImSession objects to a table keyed by an auto-increment id, holding one row per distinct
 * session_id. Fields numbered 1 to 7 become columns in the static block, which also adds an index
 * on session_id. bindField and extractObject switch on the same ids to copy values between an
 * object and a statement. isAutoIncrement and setLastInsertRowId let the database assign id on
 * insert and write it back into the object.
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

public class DBMgImSession implements TableBinding<MgImSession> {
    private static final Binding baseBinding = new Binding();

    public static final DBMgImSession INSTANCE = new DBMgImSession();


    /**
     * INSTANCE must come before these fields so each Field has a binding; the number is the id
     * used by both switch statements.
     */
    public static final Field<MgImSession> id = new Field<>("id", INSTANCE,1,true,true);
    public static final Field<MgImSession> sessionId = new Field<>("session_id", INSTANCE, 2,false,false);
    public static final Field<MgImSession> sessionType = new Field<>("session_type", INSTANCE,3,false,false);
    public static final Field<MgImSession> lastMsgId = new Field<>("last_msg_id", INSTANCE,4,false,false);
    public static final Field<MgImSession> unReadCount = new Field<>("unread_count", INSTANCE,5,false,false);
    public static final Field<MgImSession> sessionTime = new Field<>("session_time", INSTANCE,6,false,false);
    /**
     * This field is stored in the local_ext column, not in a column named after the field, so raw
     * SQL must use local_ext.
     */
    public static final Field<MgImSession> extension = new Field<>("local_ext", INSTANCE,7,false,false);

    static {
        {
            ColumnDef columnDef = new ColumnDef(DBMgImSession.id, ColumnType.Integer);
            // id becomes INTEGER PRIMARY KEY AUTOINCREMENT, which lets an object with id 0 receive
            // its key from the database through isAutoIncrement.
            columnDef.constraint(new ColumnConstraint().primaryKey().autoIncrement());
            baseBinding.addColumnDef(columnDef);
        }
        {
            ColumnDef columnDef = new ColumnDef(DBMgImSession.sessionId, ColumnType.Text);
            // session_id is both UNIQUE and NOT NULL. A plain insert of a second row with an
            // existing session id is rejected, and so is one whose sessionId is null, since
            // bindField binds it as NULL.
            columnDef.constraint(new ColumnConstraint().unique()); //唯一
            columnDef.constraint(new ColumnConstraint().notNull());
            baseBinding.addColumnDef(columnDef);
        }

        // The index on session_id is created with IF NOT EXISTS, so repeated table setup does not
        // fail once the index exists.
        baseBinding.addIndex("recent_session_indexSessionId",true,new StatementCreateIndex()
                .ifNotExist()
                .indexedBy(DBMgImSession.sessionId));

        baseBinding.addColumnDef(new ColumnDef(sessionType, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(lastMsgId, ColumnType.Text));

        baseBinding.addColumnDef(new ColumnDef(unReadCount,ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(sessionTime,ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(extension,ColumnType.Text));
    }

    public static Field<MgImSession>[] allFields() {
        // The array order is the default column order for whole-object reads and writes, and it
        // matches ids 1 to 7.
        return new Field[]{
                id,
                sessionId,
                sessionType,
                lastMsgId,
                unReadCount,
                sessionTime,
                extension
        };
    }

    @Override
    public Field<MgImSession>[] allBindingFields() {
        return allFields();
    }


    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    @Override
    public Class<MgImSession> bindingType() {
        return MgImSession.class;
    }

    @Override
    public void bindField(MgImSession object, Field<MgImSession> field, int index, PreparedStatement statement) {
        // Null strings are bound as NULL; unReadCount and sessionTime are bound directly, so unset
        // values are stored as 0.
        switch (field.getFieldId()){
            case 1: // id
                statement.bindInteger(object.id,index);
                break;
            case 2: // sessionId
                if(object.sessionId != null){
                    statement.bindText(object.sessionId,index);
                }else{
                    statement.bindNull(index);
                }
                break;
            case 3: // sessionType
                statement.bindInteger(object.sessionType,index);
                break;
            case 4: // lastMsgId
                if(object.lastMsgId != null){
                    statement.bindText(object.lastMsgId,index);
                }else{
                    statement.bindNull(index);
                }
                break;
            case 5: // unReadCount
                statement.bindInteger(object.unReadCount,index);
                break;
            case 6: // sessionTime
                statement.bindInteger(object.sessionTime,index);
                break;
            case 7: // extension
                if(object.extension != null){
                    statement.bindText(object.extension,index);
                }else{
                    statement.bindNull(index);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public <R extends MgImSession> R extractObject(Field<MgImSession>[] fields, PreparedStatement statement, Class<R> tip) throws ReflectiveOperationException {
        // newInstance needs an accessible no-argument constructor, and String fields whose column
        // is NULL keep that constructor's value.
        R object = tip.newInstance();
        // index is the position in fields and must equal the column position in the row. Example:
        // {sessionId, unReadCount} reads columns 0 and 1.
        int index = 0;

        for(Field<MgImSession> field: fields){
            switch (field.getFieldId()){
                case 1: // id
                    object.id = statement.getLong(index);
                    break;
                case 2: // sessionId
                    if(statement.getColumnType(index) != ColumnType.Null){
                        object.sessionId = statement.getText(index);
                    }
                    break;
                case 3: // sessionType
                    object.sessionType = statement.getInt(index);
                    break;
                case 4: // lastMsgId
                    if(statement.getColumnType(index) != ColumnType.Null){
                        object.lastMsgId = statement.getText(index);
                    }
                    break;
                case 5: // unReadCount
                    object.unReadCount = statement.getInt(index);
                    break;
                case 6: // sessionTime
                    // sessionTime is read with getLong to keep 64 bits, while unReadCount and
                    // sessionType use getInt.
                    object.sessionTime = statement.getLong(index);
                    break;
                case 7: // extension
                    if(statement.getColumnType(index) != ColumnType.Null){
                        object.extension = statement.getText(index);
                    }
                    break;
                default:
                    break;
            }
            index ++;
        }

        return object;
    }

    @Override
    public boolean isAutoIncrement(MgImSession object) {
        // Example: a session built with id 0 returns true, the database assigns an id, say 9, and
        // setLastInsertRowId writes 9 back. A session with id 4 returns false and is bound with 4.
        return (object.id == 0);
    }

    @Override
    public void setLastInsertRowId(MgImSession object, long lastInsertRowId) {
        // Without this write-back the object would keep 0, and inserting it again would once more
        // request a new id.
        object.id = lastInsertRowId;
    }
}
