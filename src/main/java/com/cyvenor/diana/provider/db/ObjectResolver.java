/*
 * Maps plain Java objects to SQLite rows and content URIs by reflection. One shared instance,
 * built from the first Context given, caches per class the filtered field list, the column names,
 * an identity column map, a table name and a URI. toContentValues and getColumnNames read fields
 * through getFields, so static fields and fields marked with a true FieldFilter never become
 * columns. fromCursor fills an object back from a Cursor. createTable and updateTable take a
 * DatabaseObject's table name and column list: the first creates the table, the second later adds
 * any declared columns the live table lacks.
 */
package com.cyvenor.diana.provider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.diana.provider.db.anno.FieldFilter;
import com.cyvenor.diana.provider.db.anno.Table;
import com.cyvenor.diana.provider.db.anno.TableField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ObjectResolver {
    /**
     * Double-checked singleton; volatile so that a thread seeing a non-null instance also sees its
     * fully constructed fields.
     */
    public static volatile ObjectResolver instance;

    /**
     * Guards the building of the field, column name, column map, uri and table name caches.
     */
    public final Object lock = new Object();
    public final String packageName;
    public final Map<Class<?>, Uri> uris = new HashMap<>();
    public final Map<Class<?>, String[]> columnNames = new HashMap<>();
    public final Map<Class<?>, Map<String, String>> columnMaps = new HashMap<>();
    public final Map<Class<?>, Field[]> fieldCache = new HashMap<>();
    public final Map<Class<?>, String> tableNames = new HashMap<>();
    //数据库结尾
    public String authoritySuffix = ".diana";

    /**
     * Only the package name is kept, so the Context itself is not held.
     */
    public ObjectResolver(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * The first Context wins; later calls return the same instance whatever Context they pass.
     */
    public static ObjectResolver getInstance(final Context context) {
        if (instance == null) {
            synchronized (ObjectResolver.class) {
                if (instance == null) {
                    instance = new ObjectResolver(context);
                }
            }
        }
        return instance;
    }

    /**
     * Drops every cached entry, so the next lookup for a class rebuilds it by reflection and
     * getUri picks up the current authoritySuffix.
     */
    public void clearCache(){
        this.uris.clear();
        this.columnNames.clear();
        this.columnMaps.clear();
        this.fieldCache.clear();
        this.tableNames.clear();
    }

    /**
     * Builds a CREATE TABLE IF NOT EXISTS statement from the object's columns and primary keys and
     * runs it, so calling it for a table that already exists changes nothing.
     */
    public void createTable(final DatabaseObject object, final Class<?> clazz,final SQLiteDatabase db) {
        final String tableName = object.getTableName();
        final List<DatabaseObject.TableColumn> primaryColumns = object.getPrimaryColumns();
        final List<DatabaseObject.TableColumn> columns = object.getColumns();
        final StringBuilder buffer = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + '(');
        for (int k = 0, l = columns.size(); k < l; k++) {
            DatabaseObject.TableColumn column = columns.get(k);
            // Name and type are appended as given, and the comma separator is left off after the
            // last column.
            buffer.append(column.name).append(column.type).append(k == (columns.size() - 1) ? "" : ", ");
        }
        // A null or empty primary key list adds no key constraint.
        if (null != primaryColumns && primaryColumns.size() > 0) {
            if (1 == primaryColumns.size()) {
                DatabaseObject.TableColumn column = primaryColumns.get(0);
                // A single key is followed by a space and then either AUTOINCREMENT) or ),
                // depending on that column's autoIncrement flag.
                buffer.append(", PRIMARY KEY (").append(column.name).append(' ').append(column.autoIncrement ? "AUTOINCREMENT)" : ")");
            } else {
                // For a composite key on columns a and b this appends ", PRIMARY KEY (a, b)".
                buffer.append(", PRIMARY KEY (");
                for (int k = 0; k < primaryColumns.size(); k++) {
                    buffer.append(primaryColumns.get(k).name).append(k != primaryColumns.size() - 1 ? ", " : ")");
                }
            }
        }
        // Closes the parenthesis opened after the table name, so columns a and b with composite
        // key a, b end as T(a..., b..., PRIMARY KEY (a, b));.
        buffer.append(");");
        Log.i("better", "Create table:" + tableName + " sql:" + buffer.toString());
        db.execSQL(buffer.toString());
    }

    /**
     * Creates an instance through the no-argument constructor and copies each column found in the
     * cursor into the field with that column name. Fields without a matching column keep their
     * constructed values.
     */
    public <E> E fromCursor(Class<E> clazz, Cursor cursor) throws IllegalAccessException, InstantiationException {
        E obj = clazz.newInstance();
        // Uses all declared fields rather than the filtered getFields list, so any declared field
        // whose column appears in the cursor is set.
        Field[] fields = clazz.getDeclaredFields();
        for (int k = 0; k < fields.length; k++) {
            Field field = fields[k];
            field.setAccessible(true);
            TableField tableField = field.getAnnotation(TableField.class);
            // A TableField with an empty value falls back to the field name, the same naming rule
            // used by toContentValues and getColumnNames.
            String columnName = tableField != null && !TextUtils.isEmpty(tableField.value()) ? tableField.value() : field.getName();
            Class<?> type = field.getType();
            // getColumnIndex returns -1 when the cursor lacks the column, and the field is then
            // skipped.
            int index = cursor.getColumnIndex(columnName);
            if (index >= 0) {
                if (int.class == type || Integer.class == type) {
                    field.set(obj, cursor.getInt(index));
                } else if (short.class == type || Short.class == type) {
                    field.set(obj, cursor.getShort(index));
                } else if (float.class == type || Float.class == type) {
                    field.set(obj, cursor.getFloat(index));
                } else if (double.class == type || Double.class == type) {
                    field.set(obj, cursor.getDouble(index));
                } else if (boolean.class == type || Boolean.class == type) {
                    // A boolean is true only when the stored integer is exactly 1; 0 or any other
                    // number gives false.
                    field.set(obj, 1 == cursor.getInt(index));
                } else if (long.class == type || Long.class == type) {
                    field.set(obj, cursor.getLong(index));
                } else {
                    // Every other field type is given the column as a String.
                    field.set(obj, cursor.getString(index));
                }
            }
        }
        return obj;
    }

    /**
     * Turns the object's filtered fields into ContentValues keyed by column name. An
     * IllegalAccessException on one field is printed and that field is left out, while the
     * remaining fields are still added.
     */
    public ContentValues toContentValues(Object object) {
        Class<?> clazz = object.getClass();
        ContentValues contentValue = new ContentValues();
        Field[] fields = getFields(clazz);
        for (int k = 0; k < fields.length; k++) {
            final Field field = fields[k];
            field.setAccessible(true);
            TableField tableField = field.getAnnotation(TableField.class);
            String columnName = null != tableField && !TextUtils.isEmpty(tableField.value()) ? tableField.value() : field.getName();
            Class<?> type = field.getType();
            try {
                if (int.class == type || Integer.class == type) {
                    contentValue.put(columnName, (Integer) field.get(object));
                } else if (short.class == type || Short.class == type) {
                    contentValue.put(columnName, (Short) field.get(object));
                } else if (float.class == type || Float.class == type) {
                    contentValue.put(columnName, (Float) field.get(object));
                } else if (double.class == type || Double.class == type) {
                    contentValue.put(columnName, (Double) field.get(object));
                } else if (boolean.class == type || Boolean.class == type) {
                    // Stored as a Boolean, which SQLite keeps as 1 or 0 and fromCursor reads back
                    // with 1 == getInt.
                    contentValue.put(columnName, (Boolean) field.get(object));
                } else if (long.class == type || Long.class == type) {
                    contentValue.put(columnName, (Long) field.get(object));
                } else {
                    // A null reference is skipped, so the column is absent from the values rather
                    // than set to NULL; a non-null object is stored through toString().
                    if (field.get(object) != null) {
                        contentValue.put(columnName, field.get(object).toString());
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return contentValue;
    }

    /**
     * Returns the declared fields minus static ones and those marked with a FieldFilter whose
     * value is true, which is its default. The result is cached per class, and its order is the
     * column order used elsewhere.
     */
    public Field[] getFields(Class<?> clazz) {
        Field[] field = fieldCache.get(clazz);
        if (null == field) {
            synchronized (lock) {
                Field[] fs = clazz.getDeclaredFields();
                final List<Field> filter = new ArrayList<>(fs.length);
                for (int k = 0; k < fs.length; k++) {
                    fs[k].setAccessible(true);
                    FieldFilter fieldFilter = fs[k].getAnnotation(FieldFilter.class);
                    final int modifiers = fs[k].getModifiers();
                    // The mask keeps only the STATIC bit, so this test is true exactly for static
                    // fields.
                    final boolean inValid = 8 == (modifiers & Modifier.STATIC)
                            || (fieldFilter != null && fieldFilter.value());
                    if (!inValid) {
                        filter.add(fs[k]);
                    }
                }
                field = filter.toArray(new Field[filter.size()]);
                fieldCache.put(clazz, field);
            }
        }
        return field;
    }

    /**
     * Column names for the class in getFields order, cached per class. The second lookup inside
     * the lock stops two threads from both building and storing the array.
     */
    public String[] getColumnNames(Class<?> clazz) {
        String[] names = columnNames.get(clazz);
        if (names == null) {
            synchronized (lock) {
                names = columnNames.get(clazz);
                if (null == names) {
                    List<String> ns = new ArrayList<>();
                    Field[] fields = getFields(clazz);
                    for (int k = 0; k < fields.length; k++) {
                        Field field = fields[k];
                        field.setAccessible(true);
                        TableField tableField = field.getAnnotation(TableField.class);
                        ns.add(null != tableField && !TextUtils.isEmpty(tableField.value()) ? tableField.value() : field.getName());
                    }
                    names = ns.toArray(new String[ns.size()]);
                    columnNames.put(clazz, names);
                }
            }
        }
        return names;
    }

    public Uri getUri(Class<?> clazz) {
        synchronized (lock) {
            Uri uri = uris.get(clazz);
            if (null == uri) {
                uri = Uri.parse("content://" + packageName + authoritySuffix + '/' + clazz.getName());
                uris.put(clazz, uri);
            }
            return uri;
        }
    }

    /**
     * Maps each column name to itself, using the same naming rule as getColumnNames, and caches
     * the map per class with the same double check.
     */
    public Map<String, String> getColumnMap(Class<?> clazz) {
        Map<String, String> map = columnMaps.get(clazz);
        if (map == null) {
            synchronized (lock) {
                map = columnMaps.get(clazz);
                if (null == map) {
                    map = new HashMap<>();
                    Field[] fields = getFields(clazz);
                    for (int k = 0; k < fields.length; k++) {
                        Field field = fields[k];
                        field.setAccessible(true);
                        TableField tableField = field.getAnnotation(TableField.class);
                        String columnName = null != tableField && !TextUtils.isEmpty(tableField.value()) ? tableField.value() : field.getName();
                        map.put(columnName, columnName);
                    }
                    columnMaps.put(clazz, map);
                }
            }
        }
        return map;
    }

    /**
     * Uses a non-empty Table value, otherwise the simple class name, so an unannotated
     * com.example.User maps to User; the result is cached per class.
     */
    public String getTableName(Class<?> clazz) {
        synchronized (lock) {
            String tableName = tableNames.get(clazz);
            if (tableName == null) {
                final Table table = clazz.getAnnotation(Table.class);
                tableName = table == null || TextUtils.isEmpty(table.value())
                        ? clazz.getSimpleName()
                        : table.value();
                tableNames.put(clazz, tableName);
            }
            return tableName;
        }
    }

    /**
     * Only ever adds columns. Existing columns are matched by name alone, so a changed type or a
     * dropped column leaves the table unchanged. Returns without doing anything for an empty table
     * name or a null database.
     */
    public void updateTable(final DatabaseObject object, final Class<?> clazz, final SQLiteDatabase database) {
        String tableName = object.getTableName();
        if (TextUtils.isEmpty(tableName) || database == null)
            return;
        String query = "PRAGMA table_info(" + tableName + ")";
        Map<String, String> columnsMap = new HashMap<>();
        // try-with-resources closes the cursor before any ALTER statement runs.
        try (Cursor cursor = database.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                int column_label = cursor.getColumnIndex("type");
                int column_label2 = cursor.getColumnIndex("name");
                String type = cursor.getString(column_label);
                String name = cursor.getString(column_label2);
                columnsMap.put(name, type);
            }
        }
        final List<DatabaseObject.TableColumn> columns = object.getColumns();
        for (DatabaseObject.TableColumn column : columns) {
            String columnName = column.name;
            String columnType = column.type;
            if (columnsMap.containsKey(columnName)) {
                continue;
            }
            // Each missing column is added with its declared type; for example, a new column age
            // of type INTEGER gives ALTER TABLE T ADD COLUMN age INTEGER.
            String updateSql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType;
            Log.i("better", "Update table:" + tableName + " sql:" + updateSql);
            database.execSQL(updateSql);
        }
    }
}
