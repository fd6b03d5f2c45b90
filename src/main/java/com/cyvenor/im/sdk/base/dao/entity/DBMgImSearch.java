/*
 * Maps MgImSearch objects to a full-text table that uses SQLite's FTS5 module with the
 * wcdb_verbatim tokenizer. Seven fields, numbered 1 to 7, become plain text and integer columns in
 * the static block and are listed in the same order by allFields. bindField and extractObject
 * match on those ids to copy values between an object and a statement. Objects carry no id of
 * their own, so both insert hooks do nothing.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import com.tencent.wcdb.core.PreparedStatement;
import com.tencent.wcdb.orm.Binding;
import com.tencent.wcdb.orm.Field;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.ColumnDef;
import com.tencent.wcdb.winq.ColumnType;

public class DBMgImSearch implements TableBinding<MgImSearch> {

    private static final Binding baseBinding = new Binding();

    public static final DBMgImSearch INSTANCE = new DBMgImSearch();

    /**
     * INSTANCE is declared above these fields so each Field gets a non-null binding; the last
     * number is the id that the switch cases in bindField and extractObject match on.
     */
    public static final Field<MgImSearch> content = new Field<>("content", INSTANCE,1,false,false);
    public static final Field<MgImSearch> sessionId = new Field<>("session_id", INSTANCE,2,false,false);
    public static final Field<MgImSearch> fromId = new Field<>("from_id", INSTANCE,3,false,false);
    public static final Field<MgImSearch> messageId = new Field<>("message_id", INSTANCE,4,false,false);
    public static final Field<MgImSearch> seqNum = new Field<>("seq_num", INSTANCE,5,false,false);
    public static final Field<MgImSearch> sessionType = new Field<>("session_type", INSTANCE,6,false,false);
    public static final Field<MgImSearch> sendTime = new Field<>("send_time", INSTANCE,7,false,false);


    static {
        {
            // None of these columns has a constraint or a primary key, unlike the message and
            // session tables.
            ColumnDef columnDef = new ColumnDef(content, ColumnType.Text);
             baseBinding.addColumnDef(columnDef);
        }
        {
            ColumnDef columnDef = new ColumnDef(sessionId, ColumnType.Text);
             baseBinding.addColumnDef(columnDef);
        }
        {
            ColumnDef columnDef = new ColumnDef(fromId, ColumnType.Text);
            baseBinding.addColumnDef(columnDef);
        }
        {
            ColumnDef columnDef = new ColumnDef(messageId, ColumnType.Text);
            baseBinding.addColumnDef(columnDef);
        }
        {
            ColumnDef columnDef = new ColumnDef(seqNum, ColumnType.Integer);
            baseBinding.addColumnDef(columnDef);
        }
        {
            ColumnDef columnDef = new ColumnDef(sessionType, ColumnType.Integer);
            baseBinding.addColumnDef(columnDef);
        }
        {
            ColumnDef columnDef = new ColumnDef(sendTime, ColumnType.Integer);
            baseBinding.addColumnDef(columnDef);
        }

         //设置 FTS 版本
         baseBinding.configVirtualModule("fts5");
         // The argument passes the tokenizer to the FTS5 module, and the tokenizer decides how
         // inserted text is split into the terms that full-text queries match against.
         baseBinding.configVirtualModuleArgument("tokenize = wcdb_verbatim");
    }

    public static Field<MgImSearch>[] allFields() {
        // The array order is the default column order for whole-object reads and writes, and it
        // matches ids 1 to 7.
        return new Field[]{
                content,
                sessionId,
                fromId,
                messageId,
                seqNum,
                sessionType,
                sendTime
        };
    }

    @Override
    public Field<MgImSearch>[] allBindingFields() {
        return allFields();
    }


    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    @Override
    public Class<MgImSearch> bindingType() {
        return MgImSearch.class;
    }

    @Override
    public boolean isAutoIncrement(MgImSearch object) {
        // This always returns false: MgImSearch has no key field to fill, so inserts do not keep a
        // generated key.
        return false;
    }

    /**
     * The body is empty because no field can hold the row id, so the database's rowid is not
     * recorded on the object.
     */
    @Override
    public void setLastInsertRowId(MgImSearch object, long lastInsertRowId) {

    }

    @Override
    public void bindField(MgImSearch object, Field<MgImSearch> field, int index, PreparedStatement statement) {
        // String fields are bound as NULL when they are null; the numeric fields are bound
        // directly, so an unset seqNum is stored as 0.
        switch (field.getFieldId()){
            case 1: // content
                if(object.content != null){
                    statement.bindText(object.content,index);
                }else{
                    statement.bindNull(index);
                }
                break;
            case 2: // sessionId
                if(object.sessionId != null){
                    statement.bindText(object.sessionId,index);
                }else{
                    statement.bindNull(index);
                }
                break;
            case 3: // fromId
                if(object.fromId != null){
                    statement.bindText(object.fromId,index);
                }else{
                    statement.bindNull(index);
                }
                break;
            case 4: // messageId
                if(object.messageId != null){
                    statement.bindText(object.messageId,index);
                }else{
                    statement.bindNull(index);
                }
                break;
            case 5: // seqNum
                statement.bindInteger(object.seqNum,index);
                break;
            case 6: // sessionType
                statement.bindInteger(object.sessionType,index);
                break;
            case 7: // sendTime
                statement.bindInteger(object.sendTime,index);
                break;
            default:
                break;
        }
    }

    @Override
    public <R extends MgImSearch> R extractObject(Field<MgImSearch>[] fields, PreparedStatement statement, Class<R> tip) throws ReflectiveOperationException {
        // newInstance needs an accessible no-argument constructor, and String fields whose column
        // is NULL keep the value that constructor gave them.
        R object = tip.newInstance();
        // index is the position in fields, so fields must be listed in the order of the selected
        // columns. Example: {messageId, sendTime} reads columns 0 and 1.
        int index = 0;

        for(Field<MgImSearch> field: fields){
            switch (field.getFieldId()){
                case 1: // content
                    if(statement.getColumnType(index) != ColumnType.Null){
                        object.content = statement.getText(index);
                    }
                    break;
                case 2: // sessionId
                    if(statement.getColumnType(index) != ColumnType.Null){
                        object.sessionId = statement.getText(index);
                    }
                    break;
                case 3: // fromId
                    if(statement.getColumnType(index) != ColumnType.Null){
                        object.fromId = statement.getText(index);
                    }
                    break;
                case 4: // messageId
                    if(statement.getColumnType(index) != ColumnType.Null){
                        object.messageId = statement.getText(index);
                    }
                    break;
                case 5: // seqNum
                    // seqNum and sendTime are read with getLong to keep 64-bit values, while
                    // sessionType uses getInt.
                    object.seqNum = statement.getLong(index);
                    break;
                case 6: // sessionType
                    object.sessionType = statement.getInt(index);
                    break;
                case 7: // sendTime
                    object.sendTime = statement.getLong(index);
                    break;
                default:
                    break;
            }
            // index is incremented for every field, including unmatched ones, so the following
            // fields stay aligned with their columns.
            index ++;
        }

        return object;
    }
}
