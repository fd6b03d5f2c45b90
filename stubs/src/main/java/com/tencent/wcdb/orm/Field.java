// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.orm;

import com.tencent.wcdb.winq.Expression;
import com.tencent.wcdb.winq.Order;
import com.tencent.wcdb.winq.OrderingTerm;

/** One column of a TableBinding; builds the conditions and orderings the queries take. */
public class Field<T> {
    private final String name;
    private final TableBinding<T> binding;
    private final int fieldId;
    private final boolean isAutoIncrement;
    private final boolean isPrimaryKey;

    public Field(String name, TableBinding<T> binding, int fieldId, boolean isAutoIncrement, boolean isPrimaryKey) {
        this.name = name;
        this.binding = binding;
        this.fieldId = fieldId;
        this.isAutoIncrement = isAutoIncrement;
        this.isPrimaryKey = isPrimaryKey;
    }

    public String getName() {
        return name;
    }

    public TableBinding<T> getTableBinding() {
        return binding;
    }

    public int getFieldId() {
        return fieldId;
    }

    public boolean isAutoIncrement() {
        return isAutoIncrement;
    }

    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public Expression eq(long value) {
        return Expression.compare(name, "=", value);
    }

    public Expression eq(boolean value) {
        return Expression.compare(name, "=", value ? 1L : 0L);
    }

    public Expression eq(String value) {
        return Expression.compare(name, "=", value);
    }

    public Expression lt(long value) {
        return Expression.compare(name, "<", value);
    }

    public Expression le(long value) {
        return Expression.compare(name, "<=", value);
    }

    public Expression gt(long value) {
        return Expression.compare(name, ">", value);
    }

    public Expression ge(long value) {
        return Expression.compare(name, ">=", value);
    }

    public Expression like(String pattern) {
        return Expression.compare(name, "LIKE", pattern);
    }

    /**
     * This stub evaluates the MATCH condition in Java through Expression rather than through an
     * FTS5 virtual table as in WCDB, so a tokenizer added with Database.addTokenizer has no effect
     * on it.
     */
    public Expression match(String pattern) {
        return Expression.compare(name, "MATCH", pattern);
    }

    public Expression count() {
        return Expression.count(name);
    }

    public OrderingTerm order(Order order) {
        return new OrderingTerm(name, order);
    }
}
