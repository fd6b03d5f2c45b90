// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.winq;

public class ColumnConstraint {
    public boolean primaryKey;
    public boolean autoIncrement;
    public boolean notNull;
    public boolean unique;

    public ColumnConstraint primaryKey() {
        primaryKey = true;
        return this;
    }

    public ColumnConstraint autoIncrement() {
        autoIncrement = true;
        return this;
    }

    public ColumnConstraint notNull() {
        notNull = true;
        return this;
    }

    public ColumnConstraint unique() {
        unique = true;
        return this;
    }
}
