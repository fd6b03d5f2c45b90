// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.winq;

/** SELECT of one result column (a count) from one table. */
public class StatementSelect {
    public Expression resultColumn;
    public String table;

    public StatementSelect select(Expression resultColumn) {
        this.resultColumn = resultColumn;
        return this;
    }

    public StatementSelect from(String table) {
        this.table = table;
        return this;
    }
}
