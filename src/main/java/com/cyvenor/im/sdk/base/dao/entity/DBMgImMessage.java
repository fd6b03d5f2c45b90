/*
 * Maps MgImMessage objects to a 22-column WCDB table and back. Each static Field carries a numeric
 * id from 1 to 22. The static block turns these fields into column definitions on the shared
 * baseBinding, and allFields lists them in the same order. bindField and extractObject switch on
 * those same ids to move one value between an object field and a statement slot. On insert,
 * isAutoIncrement tells the database whether to choose the primary key, and setLastInsertRowId
 * receives the new row id afterwards. Every change must keep the field ids, column definitions and
 * switch cases aligned with one another.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import com.tencent.wcdb.core.PreparedStatement;
import com.tencent.wcdb.orm.Binding;
import com.tencent.wcdb.orm.Field;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.ColumnConstraint;
import com.tencent.wcdb.winq.ColumnDef;
import com.tencent.wcdb.winq.ColumnType;

/**
 * MgImMessage 的表绑定类，定义消息表的字段、列类型以及对象与语句之间的读写
 */
public class DBMgImMessage implements TableBinding<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> {
    /**
     * 构造基础的binding实例
     */
    private static final Binding baseBinding = new Binding();

    /**
     * 创建一个对象内部字段实例，调用构造函数
     */
    public static final DBMgImMessage INSTANCE = new DBMgImMessage();


    /**
     * INSTANCE is declared above the fields, so each Field is built with a binding that already
     * exists; moving these declarations above INSTANCE would give them a null binding, because
     * static initializers run in textual order. The numeric argument is the id that the switch
     * cases in bindField and extractObject match on, so a new column needs a fresh number used in
     * both places.
     */
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> id = new Field<>("id", DBMgImMessage.INSTANCE, 1, true, true);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> msgId = new Field<>("msg_id", DBMgImMessage.INSTANCE, 2, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> sessionId = new Field<>("session_id", DBMgImMessage.INSTANCE, 3, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> senderUid = new Field<>("sender_uid", DBMgImMessage.INSTANCE, 4, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> receiveUid = new Field<>("receiver_uid", DBMgImMessage.INSTANCE, 5, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> sessionType = new Field<>("session_type", DBMgImMessage.INSTANCE, 6, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> sendTime = new Field<>("send_time", DBMgImMessage.INSTANCE, 7, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> seqNum = new Field<>("seq_num", DBMgImMessage.INSTANCE, 8, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> deliveryState = new Field<>("delivery_state", DBMgImMessage.INSTANCE, 9, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> isPlayed = new Field<>("is_played", DBMgImMessage.INSTANCE, 10, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> isRemoteRead = new Field<>("is_remote_read", DBMgImMessage.INSTANCE, 11, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> msgType = new Field<>("msg_type", DBMgImMessage.INSTANCE, 12, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> content = new Field<>("msg_content", DBMgImMessage.INSTANCE, 13, false, false);
    /**
     * The field name and the column name differ here, as they do for content, receiveUid and
     * filePath: this value is stored in the sender_info column, so raw SQL must use the column
     * name, not the field name.
     */
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> extension = new Field<>("sender_info", DBMgImMessage.INSTANCE, 14, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> localExt = new Field<>("local_ext", DBMgImMessage.INSTANCE, 15, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> toUids = new Field<>("to_uids", DBMgImMessage.INSTANCE, 16, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> attachmentDownloadState = new Field<>("attachment_download_state", DBMgImMessage.INSTANCE, 17, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> senderType = new Field<>("sender_type", DBMgImMessage.INSTANCE, 18, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> code = new Field<>("code", DBMgImMessage.INSTANCE, 19, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> msg = new Field<>("msg", DBMgImMessage.INSTANCE, 20, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> op = new Field<>("op", DBMgImMessage.INSTANCE, 21, false, false);
    public static final Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> filePath = new Field<>("local_path", DBMgImMessage.INSTANCE, 22, false, false);

    /*
        static 修饰的初始化块，在该类加载时执行。
     */
    static {
        {
            // The static block runs after every field initializer above it, so each Field used
            // here is already non-null, and the block must stay below them. id becomes an INTEGER
            // PRIMARY KEY with AUTOINCREMENT, which isAutoIncrement and setLastInsertRowId rely
            // on, and SQLite does not reuse the id of a deleted row for it.
            ColumnDef columnDef = new ColumnDef(id, ColumnType.Integer);
            columnDef.constraint(new ColumnConstraint().primaryKey().autoIncrement());
            baseBinding.addColumnDef(columnDef);
        }
        // Columns declared without a constraint accept NULL, and bindField binds NULL for a null
        // String, so msgId may be absent in stored rows.
        baseBinding.addColumnDef(new ColumnDef(msgId, ColumnType.Text));


        {
            ColumnDef columnDef = new ColumnDef(sessionId, ColumnType.Text);
            // session_id is the only NOT NULL text column: bindField binds a null sessionId as
            // NULL, and this constraint then rejects that insert.
            columnDef.constraint(new ColumnConstraint().notNull());
            baseBinding.addColumnDef(columnDef);
        }

        baseBinding.addColumnDef(new ColumnDef(senderUid, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(receiveUid, ColumnType.Text));
        // These INTEGER columns hold both int fields, such as sessionType, and long fields, such
        // as sendTime and seqNum; extractObject reads each one with getInt or getLong to match the
        // Java type.
        baseBinding.addColumnDef(new ColumnDef(sessionType, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(sendTime, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(seqNum, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(deliveryState, ColumnType.Integer));
        // isPlayed and isRemoteRead are booleans kept in INTEGER columns; bindBool writes them and
        // getBool reads them back.
        baseBinding.addColumnDef(new ColumnDef(isPlayed, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(isRemoteRead, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(msgType, ColumnType.Integer));

        baseBinding.addColumnDef(new ColumnDef(content, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(extension, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(localExt, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(toUids, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(attachmentDownloadState, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(senderType, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(code, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(msg, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(op, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(filePath, ColumnType.Text));
    }

    /**
     * 获取所有的字段数组
     */
    public static Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage>[] allFields() {
        // The array order is the default column order for whole-object reads and writes, and it
        // matches the Field ids 1 to 22. A new array is built on every call, so a caller may
        // change it without affecting others.
        return new Field[]{
                id,
                msgId,
                sessionId,
                senderUid,
                receiveUid,
                sessionType,
                sendTime,
                seqNum,
                deliveryState,
                isPlayed,
                isRemoteRead,
                msgType,
                content,
                extension,
                localExt,
                toUids,
                attachmentDownloadState,
                senderType,
                code,
                msg,
                op,
                filePath,
        };
    }

    /**
     * 获取定义好的绑定字段数組
     */
    @Override
    public Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage>[] allBindingFields() {
        // WCDB takes the list of bound fields from here, so a Field left out of allFields is not
        // part of whole-object reads and writes.
        return allFields();
    }

    /**
     * 获取binding实例
     */
    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    /**
     * 绑定类型
     */
    @Override
    public Class<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> bindingType() {
        return com.cyvenor.im.sdk.base.dao.entity.MgImMessage.class;
    }

    /**
     * id 为 0 时返回 true，由数据库自动生成 id
     */
    @Override
    public boolean isAutoIncrement(MgImMessage object) {
        // Example: a new message built with id 0 makes this return true, the database picks the
        // next id, say 58, and setLastInsertRowId writes 58 back. A message that already carries
        // id 12 returns false and is bound with 12.
        return (object.id == 0);
    }

    /**
     * 设置上次数据库表插入行的id 对应方法isAutoIncrement
     */
    @Override
    public void setLastInsertRowId(MgImMessage object, long lastInsertRowId) {
        // Without this write-back the object would still hold 0 after the insert, and inserting it
        // again would once more be treated as a new row.
        object.id = lastInsertRowId;
    }

    /**
     * 绑定模型Field字段与Statement
     */
    @Override
    public void bindField(MgImMessage object, Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> field, int index, PreparedStatement statement) {
        // index is the statement parameter slot chosen by the caller, not the field id; the switch
        // only selects which object field goes into that slot. An unknown id falls to default and
        // binds nothing.
        switch (field.getFieldId()) {
            case 1:
                statement.bindInteger(object.id, index);
                break;
            case 2:
                // 判断是否为空
                if (object.msgId != null) {
                    statement.bindText(object.msgId, index);
                } else {
                    // Strings are checked for null before bindText; bindNull stores SQL NULL, and
                    // extractObject later skips that NULL, so the field keeps its constructor
                    // default.
                    statement.bindNull(index);
                }
                break;
            case 3:
                if (object.sessionId != null) {
                    statement.bindText(object.sessionId, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 4:
                if (object.senderUid != null) {
                    statement.bindText(object.senderUid, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 5:
                if (object.receiveUid != null) {
                    statement.bindText(object.receiveUid, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 6:
                // Primitive fields are bound directly, so an int or long that was never set is
                // stored as 0, not NULL.
                statement.bindInteger(object.sessionType, index);
                break;
            case 7:
                statement.bindInteger(object.sendTime, index);
                break;
            case 8:
                statement.bindInteger(object.seqNum, index);
                break;
            case 9:
                statement.bindInteger(object.deliveryState, index);
                break;
            case 10:
                statement.bindBool(object.isPlayed, index);
                break;
            case 11:
                statement.bindBool(object.isRemoteRead, index);
                break;
            case 12:
                statement.bindInteger(object.msgType, index);
                break;
            case 13:
                if (object.content != null) {
                    statement.bindText(object.content, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 14:
                if (object.extension != null) {
                    statement.bindText(object.extension, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 15:
                if (object.localExt != null) {
                    statement.bindText(object.localExt, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 16:
                if (object.toUids != null) {
                    statement.bindText(object.toUids, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 17:
                statement.bindInteger(object.attachmentDownloadState, index);
                break;
            case 18:
                statement.bindInteger(object.senderType, index);
                break;
            case 19:
                statement.bindInteger(object.code, index);
                break;
            case 20:
                if (object.msg != null) {
                    statement.bindText(object.msg, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            case 21:
                statement.bindInteger(object.op, index);
                break;
            case 22:
                if (object.filePath != null) {
                    statement.bindText(object.filePath, index);
                } else {
                    statement.bindNull(index);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 实例化模型，查询结果转化为对象
     */
    @Override
    public <R extends com.cyvenor.im.sdk.base.dao.entity.MgImMessage> R extractObject(Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage>[] fields, PreparedStatement statement, Class<R> tip) throws ReflectiveOperationException {
        // tip.newInstance needs an accessible no-argument constructor on R, and its failure
        // surfaces as the declared ReflectiveOperationException. Fields whose column is NULL, or
        // is not listed in fields, keep whatever that constructor set.
        R object = tip.newInstance();
        // index follows the position in fields, which must equal the column position in the result
        // row. Example: fields {msgId, sendTime} reads msg_id from column 0 and send_time from
        // column 1, regardless of their ids 2 and 7.
        int index = 0;
        for (Field<com.cyvenor.im.sdk.base.dao.entity.MgImMessage> field : fields) {
            switch (field.getFieldId()) {
                case 1:
                    object.id = statement.getLong(index);
                    break;
                case 2:
                    // 判断是否为空
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.msgId = statement.getText(index);
                    }
                    break;
                case 3:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.sessionId = statement.getText(index);
                    }
                    break;
                case 4:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.senderUid = statement.getText(index);
                    }
                    break;
                case 5:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.receiveUid = statement.getText(index);
                    }
                    break;
                case 6:
                    object.sessionType = statement.getInt(index);
                    break;
                case 7:
                    // sendTime and seqNum use getLong to keep the full 64-bit value, while the int
                    // fields use getInt.
                    object.sendTime = statement.getLong(index);
                    break;
                case 8:
                    object.seqNum = statement.getLong(index);
                    break;
                case 9:
                    object.deliveryState = statement.getInt(index);
                    break;
                case 10:
                    object.isPlayed = statement.getBool(index);
                    break;
                case 11:
                    object.isRemoteRead = statement.getBool(index);
                    break;
                case 12:
                    object.msgType = statement.getInt(index);
                    break;
                case 13:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.content = statement.getText(index);
                    }
                    break;
                case 14:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.extension = statement.getText(index);
                    }
                    break;
                case 15:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.localExt = statement.getText(index);
                    }
                    break;
                case 16:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.toUids = statement.getText(index);
                    }
                    break;
                case 17:
                    object.attachmentDownloadState = statement.getInt(index);
                    break;
                case 18:
                    object.senderType = statement.getInt(index);
                    break;
                case 19:
                    object.code = statement.getInt(index);
                    break;
                case 20:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.msg = statement.getText(index);
                    }
                    break;
                case 21:
                    object.op = statement.getInt(index);
                    break;
                case 22:
                    if (statement.getColumnType(index) != ColumnType.Null) {
                        object.filePath = statement.getText(index);
                    }
                    break;

                // An unknown id reads nothing, but index still advances below, so the later fields
                // stay matched to their columns.
                default:
                    break;
            }
            // Advancing once per field, matched or not, keeps index equal to the array position.
            index += 1;
        }
        return object;
    }
}
