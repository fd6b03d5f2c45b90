// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.core;

import com.tencent.wcdb.base.WCDBException;

public interface Transaction {
    /** Returns true to commit, false to roll back. */
    boolean insideTransaction(Handle handle) throws WCDBException;
}
