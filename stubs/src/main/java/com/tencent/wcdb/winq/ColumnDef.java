// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.winq;

import com.tencent.wcdb.orm.Field;

import java.util.ArrayList;
import java.util.List;

public class ColumnDef {
    public final String name;
    public final ColumnType type;
    public final List<ColumnConstraint> constraints = new ArrayList<>();

    public ColumnDef(Field<?> field, ColumnType type) {
        this.name = field.getName();
        this.type = type;
    }

    public ColumnDef constraint(ColumnConstraint constraint) {
        constraints.add(constraint);
        return this;
    }
}
