// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.core;

import com.tencent.wcdb.winq.ColumnType;

/**
 * A statement's value slots: TableBinding.bindField writes the values of an object (1-based
 * indexes, as SQLite binds), and extractObject reads the columns of one result row (0-based).
 */
public class PreparedStatement {
    final Object[] values;

    PreparedStatement(Object[] values) {
        this.values = values;
    }

    public void bindInteger(long value, int index) {
        values[index - 1] = value;
    }

    public void bindBool(boolean value, int index) {
        values[index - 1] = value ? 1L : 0L;
    }

    public void bindDouble(double value, int index) {
        values[index - 1] = value;
    }

    public void bindText(String value, int index) {
        values[index - 1] = value;
    }

    public void bindNull(int index) {
        values[index - 1] = null;
    }

    public ColumnType getColumnType(int index) {
        Object v = values[index];
        if (v == null) return ColumnType.Null;
        if (v instanceof String) return ColumnType.Text;
        if (v instanceof Double) return ColumnType.Float;
        return ColumnType.Integer;
    }

    public long getLong(int index) {
        Object v = values[index];
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public int getInt(int index) {
        return (int) getLong(index);
    }

    public boolean getBool(int index) {
        return getLong(index) != 0;
    }

    public double getDouble(int index) {
        Object v = values[index];
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public String getText(int index) {
        Object v = values[index];
        return v == null ? "" : v.toString();
    }
}
