/*
 * Maps MgImUser objects to a WCDB table. The static initializer builds one Field and one column
 * definition per column. The binding methods then use each field's numeric id, 1 to 9, to move
 * values between an object and a prepared statement. bindField writes values out, binding strings
 * as text or as NULL. extractObject reads values back, filling a new instance in the order of the
 * requested fields. After an insert, isAutoIncrement and setLastInsertRowId let the database pick
 * the row id and store it on the object. The ids must stay the same across the declarations, both
 * switch statements and the field arrays.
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

public class DBMgImUser implements TableBinding<MgImUser> {


    /**
     * Shared column and index description, filled once by the static block and handed out
     * unchanged by baseBinding().
     */
    private static final Binding baseBinding = new Binding();
    /**
     * Static initializers run in textual order, so INSTANCE has to be created before any Field
     * that takes it as owner; moved below, it would still be null when those Fields are built.
     */
    public static final DBMgImUser INSTANCE = new DBMgImUser();
    /**
     * Only id is built inline; the other Fields are assigned in the static block so each one can
     * be followed by its column definition.
     */
    public static final Field<MgImUser> id = new Field<>("id", INSTANCE,1,true, true);
    public static final Field<MgImUser> userId;
    public static final Field<MgImUser> alias;
    public static final Field<MgImUser> nickName;
    public static final Field<MgImUser> avatar;
    public static final Field<MgImUser> gender;
    public static final Field<MgImUser> grouping;
    public static final Field<MgImUser> extension;
    public static final Field<MgImUser> userState;




    static {
        ColumnDef columnDef = new ColumnDef(id, ColumnType.Integer);
        // Primary key with auto-increment, which is what lets isAutoIncrement hand a zero id to
        // the database and setLastInsertRowId write the assigned one back.
        columnDef.constraint(new ColumnConstraint().primaryKey().autoIncrement());
        baseBinding.addColumnDef(columnDef);



        userId = new Field<>("user_id", INSTANCE,2,false, false);
        columnDef = new ColumnDef(userId, ColumnType.Text);
        // user_id is both UNIQUE and NOT NULL, so bindField's NULL branch for a null userId leads
        // to a row the table will refuse.
        columnDef.constraint(new ColumnConstraint().unique());
        columnDef.constraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(columnDef);

        // ifNotExist lets this index statement run again against a table that already has the
        // index.
        baseBinding.addIndex("user_info_indexUserId",true,new StatementCreateIndex().ifNotExist().indexedBy(userId));

        alias=new Field<>("alias",INSTANCE,3,false, false);
        columnDef = new ColumnDef(alias, ColumnType.Text);
        baseBinding.addColumnDef(columnDef);


        nickName=new Field<>("nick_name",INSTANCE,4,false, false);
        columnDef = new ColumnDef(nickName, ColumnType.Text);
        baseBinding.addColumnDef(columnDef);
        // nick_name also gets its own index; the other text columns have none.
        baseBinding.addIndex("user_info_indexNickName",true,new StatementCreateIndex().ifNotExist().indexedBy(nickName));

        avatar=new Field<>("avatar",INSTANCE,5,false, false);
        columnDef = new ColumnDef(avatar, ColumnType.Text);
        baseBinding.addColumnDef(columnDef);

        gender=new Field<>("gender",INSTANCE,6,false, false);
        // Gender is stored as an integer and read back with getInt, not as text.
        columnDef = new ColumnDef(gender, ColumnType.Integer);
        baseBinding.addColumnDef(columnDef);

        grouping=new Field<>("grouping",INSTANCE,7,false, false);
        columnDef = new ColumnDef(grouping, ColumnType.Text);
        baseBinding.addColumnDef(columnDef);

        // The Java field is named extension, but the column is named ext; queries must use the
        // column name.
        extension=new Field<>("ext",INSTANCE,8,false, false);
        columnDef = new ColumnDef(extension, ColumnType.Text);
        baseBinding.addColumnDef(columnDef);

        userState=new Field<>("user_state",INSTANCE,9,false, false);
        columnDef = new ColumnDef(userState, ColumnType.Integer);
        baseBinding.addColumnDef(columnDef);
    }


    /**
     * get all fields defined
     *
     * @return the fields
     */
    public static Field<MgImUser>[] allFields() {
        // Returns a fresh array on each call, listed in field-id order and with the same content
        // as allBindingFields.
        return new Field[]{
               id,userId,alias,nickName,avatar,gender,grouping,extension,userState
        };
    }

    @Override
    public Field<MgImUser>[] allBindingFields() {
        return new Field[]{
                id,userId,alias,nickName,avatar,gender,grouping,extension,userState
        };
    }

    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    @Override
    public Class<MgImUser> bindingType() {
        return MgImUser.class;
    }

    @Override
    public void bindField(MgImUser o, Field<MgImUser> field, int i, PreparedStatement preparedStatement) {
        // Dispatches on the field id, not on the name; i is the statement's parameter position.
        // Integer fields are bound directly, and string fields bind NULL when unset.
        switch (field.getFieldId()){
            case 1:
                preparedStatement.bindInteger(o.id,i);
                break;
            case 2:
                if (o.userId != null) {
                    preparedStatement.bindText(o.userId, i);
                } else {
                    preparedStatement.bindNull(i);
                }
                break;
            case 3:
                if (o.alias != null) {
                    preparedStatement.bindText(o.alias, i);
                } else {
                    preparedStatement.bindNull(i);
                }
                break;
            case 4:
                if (o.nickName != null) {
                    preparedStatement.bindText(o.nickName, i);
                } else {
                    preparedStatement.bindNull(i);
                }
                break;
            case 5:
                if (o.avatar != null) {
                    preparedStatement.bindText(o.avatar, i);
                } else {
                    preparedStatement.bindNull(i);
                }
                break;
            case 6:
                preparedStatement.bindInteger(o.gender,i);
                break;
            case 7:
                if (o.grouping != null) {
                    preparedStatement.bindText(o.grouping, i);
                } else {
                    preparedStatement.bindNull(i);
                }
                break;
            case 8:
                if (o.extension != null) {
                    preparedStatement.bindText(o.extension, i);
                } else {
                    preparedStatement.bindNull(i);
                }
                break;
            case 9:
                preparedStatement.bindInteger(o.userState,i);
                break;
        }

    }

    @Override
    public <R extends MgImUser> R extractObject(Field<MgImUser>[] fields, PreparedStatement preparedStatement, Class<R> aClass) throws ReflectiveOperationException {
        // Uses the caller's class through its no-argument constructor; reflection failures
        // propagate through the declared ReflectiveOperationException.
        MgImUser book = aClass.newInstance();
        // The column position follows the order of the fields array, not the field id. For
        // example, fields {nickName, id} reads nickName from column 0 and id from column 1.
        int index = 0;
        for (Field<MgImUser> field : fields) {
            switch (field.getFieldId()){
                case 1:
                    book.id=(preparedStatement.getLong(index));
                    break;
                case 2:
                    // A NULL text column is skipped, leaving that field as the new instance left
                    // it.
                    if (preparedStatement.getColumnType(index) != ColumnType.Null) {
                        book.userId=(preparedStatement.getText(index));
                    }
                    break;
                case 3:
                    if (preparedStatement.getColumnType(index)!=ColumnType.Null) {
                        book.alias=(preparedStatement.getText(index));
                    }
                    break;
                case 4:
                    if (preparedStatement.getColumnType(index) != ColumnType.Null) {
                        book.nickName=(preparedStatement.getText(index));
                    }
                    break;
                case 5:
                    if (preparedStatement.getColumnType(index) != ColumnType.Null) {
                        book.avatar=(preparedStatement.getText(index));
                    }
                    break;
                case 6:
                    book.gender=(preparedStatement.getInt(index));
                    break;
                case 7:
                    if (preparedStatement.getColumnType(index) != ColumnType.Null) {
                        book.grouping=(preparedStatement.getText(index));
                    }
                    break;
                case 8:
                    if (preparedStatement.getColumnType(index) != ColumnType.Null) {
                        book.extension=(preparedStatement.getText(index));
                    }
                    break;
                case 9:
                    book.userState=(preparedStatement.getInt(index));
                    break;

            }
            index++;
        }
        // The unchecked cast holds because book was created from aClass.
        return (R) book;
    }

    @Override
    public boolean isAutoIncrement(MgImUser o) {
        // An id of 0 marks an object as not yet stored, so the database assigns one. For example,
        // after an insert that gets row 42, setLastInsertRowId sets id to 42 and a later insert of
        // the same object no longer counts as auto-increment.
        return o.id == 0;
    }

    @Override
    public void setLastInsertRowId(MgImUser o, long l) {
        o.id = l;
    }
}
