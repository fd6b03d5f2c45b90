// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.core;

/** The handle a transaction runs on; the store needs no state of its own for it. */
public class Handle {
    private final Database database;

    Handle(Database database) {
        this.database = database;
    }

    public Database getDatabase() {
        return database;
    }
}
