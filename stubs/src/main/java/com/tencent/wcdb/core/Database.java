// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.core;

import com.tencent.wcdb.base.Value;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.orm.Binding;
import com.tencent.wcdb.orm.Field;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.ColumnConstraint;
import com.tencent.wcdb.winq.ColumnDef;
import com.tencent.wcdb.winq.Expression;
import com.tencent.wcdb.winq.Order;
import com.tencent.wcdb.winq.OrderingTerm;
import com.tencent.wcdb.winq.StatementSelect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A database file: its tables live in memory, kept per path for the life of the process, so a
 * database opened again at the same path sees the rows written before. Each table keeps its rows
 * in insertion order with an integer rowid, and enforces the primary-key, NOT NULL and UNIQUE
 * constraints of its binding. The cipher key, backup and repair calls are accepted; there is no
 * file to encrypt or repair.
 */
public class Database {

    public enum CipherVersion { defaultVersion, version1, version2, version3, version4 }

    public interface ProgressMonitor {
        boolean onProgressUpdate(double percentage, double increment);
    }

    public interface CorruptionNotification {
        void onCorrupted(Database database);
    }

    /**
     * Rows live only in this map, so nothing survives the process, unlike WCDB, which stores each
     * database as a SQLite file at its path.
     */
    private static final Map<String, Map<String, Table>> FILES = new HashMap<>();

    private final String path;
    private final Map<String, Table> tables;
    private boolean opened = true;
    private int transactionDepth;

    static final class Table {
        final List<ColumnDef> columns;
        final List<Map<String, Object>> rows = new ArrayList<>();
        long lastRowId;

        Table(List<ColumnDef> columns) {
            this.columns = columns;
        }

        Table copy() {
            Table t = new Table(columns);
            for (Map<String, Object> row : rows) t.rows.add(new LinkedHashMap<>(row));
            t.lastRowId = lastRowId;
            return t;
        }
    }

    public Database(String path) {
        this.path = path;
        synchronized (FILES) {
            Map<String, Table> t = FILES.get(path);
            if (t == null) {
                t = new LinkedHashMap<>();
                FILES.put(path, t);
            }
            tables = t;
        }
    }

    public String getPath() {
        return path;
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        opened = false;
    }

    public void enableAutoBackup(boolean enable) {
    }

    public void setCipherKey(byte[] key, int pageSize, CipherVersion version) {
    }

    public void setNotificationWhenCorrupted(CorruptionNotification notification) {
    }

    public void deposit() {
    }

    /**
     * This stub always returns false because deposit keeps nothing, whereas in WCDB it tells
     * whether deposited files are waiting to be retrieved.
     */
    public boolean containDepositedFiles() {
        return false;
    }

    /**
     * This stub reports one full progress step and returns 1.0 without reading any backup, whereas
     * WCDB's retrieve rebuilds the database from its backup.
     */
    public double retrieve(ProgressMonitor monitor) {
        if (monitor != null) monitor.onProgressUpdate(1.0, 1.0);
        return 1.0;
    }

    /**
     * Tokenizers are ignored here and MATCH is evaluated by Expression's own tokenizing, whereas
     * WCDB registers the tokenizer for its full-text tables.
     */
    public void addTokenizer(String tokenizer) {
    }

    /**
     * An existing table keeps the columns it was first created with; WCDB's createTable also adds
     * columns that are new in the binding and creates its indexes, which this stub skips.
     */
    public synchronized <T> boolean createTable(String tableName, TableBinding<T> binding) {
        if (!tables.containsKey(tableName)) {
            tables.put(tableName, new Table(binding.baseBinding().columnDefs));
        }
        return true;
    }

    /**
     * This stub makes an ordinary in-memory table and ignores the binding's virtual module and its
     * arguments, while WCDB creates a virtual table with that module.
     */
    public synchronized <T> boolean createVirtualTable(String tableName, TableBinding<T> binding) {
        return createTable(tableName, binding);
    }

    /** Runs one SQL statement; the store knows only CREATE INDEX, which it needs no work for. */
    public void execute(String sql) {
        String s = sql.trim().toUpperCase();
        if (!s.startsWith("CREATE INDEX") && !s.startsWith("CREATE UNIQUE INDEX")) {
            throw new WCDBException("unsupported statement: " + sql);
        }
    }

    /** Runs the transaction; the tables are restored when it returns false or throws. */
    public synchronized void runTransaction(Transaction transaction) throws WCDBException {
        if (transactionDepth > 0) {
            if (!transaction.insideTransaction(new Handle(this))) throw new WCDBException("rollback");
            return;
        }
        Map<String, Table> saved = new HashMap<>();
        for (Map.Entry<String, Table> e : tables.entrySet()) saved.put(e.getKey(), e.getValue().copy());
        boolean commit = false;
        transactionDepth++;
        try {
            commit = transaction.insideTransaction(new Handle(this));
        } finally {
            transactionDepth--;
            if (!commit) {
                tables.clear();
                tables.putAll(saved);
            }
        }
    }

    private Table table(String tableName) {
        checkOpened();
        Table t = tables.get(tableName);
        if (t == null) throw new WCDBException("no such table: " + tableName);
        return t;
    }

    private void checkOpened() {
        if (!opened) throw new WCDBException("database is closed: " + path);
    }

    private static <T> Map<String, Object> valuesOf(T object, Field<T>[] fields) {
        Object[] values = new Object[fields.length];
        PreparedStatement stmt = new PreparedStatement(values);
        TableBinding<T> binding = fields[0].getTableBinding();
        for (int i = 0; i < fields.length; i++) binding.bindField(object, fields[i], i + 1, stmt);
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i++) row.put(fields[i].getName(), values[i]);
        return row;
    }

    private static void check(Table t, Map<String, Object> row, Map<String, Object> self) {
        for (ColumnDef def : t.columns) {
            boolean unique = false;
            for (ColumnConstraint c : def.constraints) {
                if (c.notNull && row.containsKey(def.name) && row.get(def.name) == null) {
                    throw new WCDBException("NOT NULL constraint failed: " + def.name);
                }
                unique |= c.unique || c.primaryKey;
            }
            Object v = row.get(def.name);
            if (unique && v != null) {
                for (Map<String, Object> other : t.rows) {
                    if (other != self && Expression.compareValues(v, other.get(def.name)) == 0) {
                        throw new WCDBException("UNIQUE constraint failed: " + def.name);
                    }
                }
            }
        }
    }

    public synchronized <T> void insertObject(T object, Field<T>[] fields, String tableName) throws WCDBException {
        Table t = table(tableName);
        TableBinding<T> binding = fields[0].getTableBinding();
        Map<String, Object> row = valuesOf(object, fields);
        String autoKey = null;
        for (Field<T> f : fields) if (f.isAutoIncrement()) autoKey = f.getName();
        boolean auto = autoKey != null && binding.isAutoIncrement(object);
        long rowId = auto ? t.lastRowId + 1 : (autoKey != null && row.get(autoKey) instanceof Number
                ? Math.max(((Number) row.get(autoKey)).longValue(), t.lastRowId + 1) : t.lastRowId + 1);
        if (auto) row.put(autoKey, rowId);
        for (ColumnDef def : t.columns) if (!row.containsKey(def.name)) row.put(def.name, null);
        check(t, row, null);
        t.rows.add(row);
        t.lastRowId = rowId;
        if (auto) binding.setLastInsertRowId(object, rowId);
    }

    public synchronized <T> void updateObject(T object, Field<T>[] fields, String tableName, Expression condition) throws WCDBException {
        Table t = table(tableName);
        Map<String, Object> values = valuesOf(object, fields);
        for (Map<String, Object> row : t.rows) {
            if (condition == null || condition.matches(row)) {
                Map<String, Object> updated = new LinkedHashMap<>(row);
                updated.putAll(values);
                check(t, updated, row);
                row.putAll(values);
            }
        }
    }

    public synchronized void deleteObjects(String tableName) throws WCDBException {
        table(tableName).rows.clear();
    }

    public synchronized void deleteObjects(String tableName, Expression condition) throws WCDBException {
        table(tableName).rows.removeIf(condition::matches);
    }

    public <T> List<T> getAllObjects(Field<T>[] fields, String tableName) throws WCDBException {
        return select(fields, tableName, null, null, -1);
    }

    public <T> List<T> getAllObjects(Field<T>[] fields, String tableName, Expression condition) throws WCDBException {
        return select(fields, tableName, condition, null, -1);
    }

    public <T> List<T> getAllObjects(Field<T>[] fields, String tableName, Expression condition, OrderingTerm order) throws WCDBException {
        return select(fields, tableName, condition, order, -1);
    }

    public <T> List<T> getAllObjects(Field<T>[] fields, String tableName, Expression condition, OrderingTerm order, long limit) throws WCDBException {
        return select(fields, tableName, condition, order, limit);
    }

    public <T> List<T> getAllObjects(Field<T>[] fields, String tableName, OrderingTerm order) throws WCDBException {
        return select(fields, tableName, null, order, -1);
    }

    public <T> List<T> getAllObjects(Field<T>[] fields, String tableName, OrderingTerm order, long limit) throws WCDBException {
        return select(fields, tableName, null, order, limit);
    }

    public <T> T getFirstObject(Field<T>[] fields, String tableName) throws WCDBException {
        return first(select(fields, tableName, null, null, 1));
    }

    public <T> T getFirstObject(Field<T>[] fields, String tableName, Expression condition) throws WCDBException {
        return first(select(fields, tableName, condition, null, 1));
    }

    public <T> T getFirstObject(Field<T>[] fields, String tableName, Expression condition, OrderingTerm order) throws WCDBException {
        return first(select(fields, tableName, condition, order, 1));
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** Only a count of rows is selected through statements. */
    public synchronized Value getValueFromStatement(StatementSelect select) throws WCDBException {
        Table t = table(select.table);
        return new Value((long) t.rows.size());
    }

    private synchronized <T> List<T> select(Field<T>[] fields, String tableName, Expression condition, OrderingTerm order, long limit) {
        Table t = table(tableName);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : t.rows) if (condition == null || condition.matches(row)) rows.add(row);
        if (order != null) {
            Comparator<Map<String, Object>> c = (a, b) -> Expression.compareValues(a.get(order.column), b.get(order.column));
            rows.sort(order.order == Order.Desc ? c.reversed() : c);
        }
        List<T> result = new ArrayList<>();
        TableBinding<T> binding = fields[0].getTableBinding();
        for (Map<String, Object> row : rows) {
            if (limit >= 0 && result.size() >= limit) break;
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) values[i] = row.get(fields[i].getName());
            try {
                result.add(binding.extractObject(fields, new PreparedStatement(values), binding.bindingType()));
            } catch (ReflectiveOperationException e) {
                throw new WCDBException(e.toString());
            }
        }
        return result;
    }
}
