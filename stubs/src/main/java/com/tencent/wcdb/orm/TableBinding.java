// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.orm;

import com.tencent.wcdb.core.PreparedStatement;

/** The ORM binding of one class to a table; the project's DB* classes implement it. */
public interface TableBinding<T> {
    Field<T>[] allBindingFields();

    Binding baseBinding();

    Class<T> bindingType();

    boolean isAutoIncrement(T object);

    void setLastInsertRowId(T object, long lastInsertRowId);

    void bindField(T object, Field<T> field, int index, PreparedStatement preparedStatement);

    <R extends T> R extractObject(Field<T>[] fields, PreparedStatement preparedStatement, Class<R> cls) throws ReflectiveOperationException;
}
