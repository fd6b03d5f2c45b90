// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.winq;

public class OrderingTerm {
    public final String column;
    public final Order order;

    public OrderingTerm(String column, Order order) {
        this.column = column;
        this.order = order;
    }
}
