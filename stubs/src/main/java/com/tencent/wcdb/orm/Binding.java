// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.orm;

import com.tencent.wcdb.winq.ColumnDef;
import com.tencent.wcdb.winq.StatementCreateIndex;

import java.util.ArrayList;
import java.util.List;

/** The table schema of a TableBinding: column definitions, indexes, virtual-table module. */
public class Binding {
    public final List<ColumnDef> columnDefs = new ArrayList<>();
    public String virtualModule;
    public final List<String> virtualModuleArguments = new ArrayList<>();

    public Binding addColumnDef(ColumnDef def) {
        columnDefs.add(def);
        return this;
    }

    public Binding addIndex(String indexNameOrSuffix, boolean isFullName, StatementCreateIndex createIndex) {
        // Indexes only speed up lookups; the in-memory store scans its rows.
        return this;
    }

    public Binding configVirtualModule(String module) {
        virtualModule = module;
        return this;
    }

    public Binding configVirtualModuleArgument(String argument) {
        virtualModuleArguments.add(argument);
        return this;
    }
}
