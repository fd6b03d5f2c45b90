// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.base;

/** One value read by Database.getValueFromStatement. */
public class Value {
    private final Object value;

    public Value(Object value) {
        this.value = value;
    }

    public long getLong() {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public int getInt() {
        return (int) getLong();
    }

    public String getText() {
        return value == null ? "" : value.toString();
    }
}
