/*
 * Builds a class's table schema by reflection: each non-static field that is not filtered out
 * becomes a column whose SQL type follows the Java type, in declaration order. Primary keys come
 * from the TableField annotation on individual fields. Only when no field declares one does the
 * Table annotation's key list apply. The provider and ObjectResolver pair an instance of this
 * class with a table name to create or update that table.
 */
package com.cyvenor.diana.provider.db;

import android.text.TextUtils;

import com.cyvenor.diana.provider.db.anno.FieldFilter;
import com.cyvenor.diana.provider.db.anno.Table;
import com.cyvenor.diana.provider.db.anno.TableField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Data Database object
 *
 */
class DatabaseObject {

    public final Class<?> objectClass;
    public final String name;
    public final String tableName;
    /**
     * Filled once by the constructor. getColumns returns this same list, not a copy.
     */
    public List<TableColumn> columns = new ArrayList<>();

    public DatabaseObject(Class<?> objectClass, String tableName) {
        this.objectClass = objectClass;
        this.name = objectClass.getName();
        this.tableName = tableName;
        parseColumns(objectClass);
    }

    public String getClassName() {
        return name;
    }

    public Class<?> getObjectClass() {
        return objectClass;
    }

    /**
     * Builds a new list on each call, so callers cannot change primaryKey flags through the list
     * itself. They can still change them on the shared column objects.
     */
    public List<TableColumn> getPrimaryColumns() {
        List<TableColumn> primaryColumns = new ArrayList<>();
        for (TableColumn column : columns) {
            if (column.primaryKey) {
                primaryColumns.add(column);
            }
        }
        return primaryColumns;
    }

    public List<TableColumn> getColumns() {
        return columns;
    }

    public String getTableName() {
        return tableName;
    }

    public final void parseColumns(Class<?> beanClass) {
        Field[] declaredFields = beanClass.getDeclaredFields();

        for (int i = 0; i < declaredFields.length; i++) {
            Class fieldType = declaredFields[i].getType();

            String dbType;
            // Wrapper types map like their primitives. Any other type, such as String, a byte or a
            // char, falls through to " TEXT". Each type string begins with a space.
            if (int.class == fieldType || short.class == fieldType ||
                    Integer.class == fieldType || Short.class == fieldType) {
                dbType = " INTEGER";
            } else if (float.class == fieldType || double.class == fieldType || Float.class == fieldType || Double.class == fieldType) {
                dbType = " FLOAT";
            } else if (boolean.class == fieldType || Boolean.class == fieldType) {
                dbType = " BOOLEAN";
            } else if (long.class == fieldType || Long.class == fieldType) {
                dbType = " LONG";
            } else {
                dbType = " TEXT";
            }


            FieldFilter fieldFilter = declaredFields[i].getAnnotation(FieldFilter.class);
            // Static fields are always skipped, and fields whose FieldFilter value is true are
            // excluded as well.
            if ((Modifier.STATIC != (Modifier.STATIC & declaredFields[i].getModifiers()))
                    && (fieldFilter == null || !fieldFilter.value())) {
                TableField tableField = declaredFields[i].getAnnotation(TableField.class);
                // A non-empty TableField value renames the column, and its autoIncrement flag is
                // read only when primaryKey is set. A field with an empty value keeps its field
                // name and is never a primary key through this path.
                if (tableField != null && !TextUtils.isEmpty(tableField.value())) {
                    String name = tableField.value();
                    TableColumn column = new TableColumn(name, dbType);
                    if (tableField.primaryKey()) {
                        column.primaryKey = true;
                        column.autoIncrement = tableField.autoIncrement();
                    }
                    columns.add(column);
                } else {
                    TableColumn column = new TableColumn(declaredFields[i].getName(), dbType);
                    columns.add(column);
                }
            }
        }

        List<TableColumn> primaryCols = getPrimaryColumns();
        if (primaryCols.isEmpty()) {
                Table tableAnnotation = beanClass.getAnnotation(Table.class);
                if (tableAnnotation != null && tableAnnotation.primaryKeys().length > 0) {
                    String[] primaryKeys = tableAnnotation.primaryKeys();
                    // Every listed key marks the first column, in declaration order, whose name
                    // equals that key. For keys {"id"} and columns "uid" then "id", "id" is
                    // marked and "uid" is not. Each key can mark at most one column.
                    for(String primaryKey : primaryKeys)
                    for (TableColumn column : columns) {
                        if (column.name.equals(primaryKey)) {
                            column.primaryKey = true;
                            column.autoIncrement = tableAnnotation.autoIncrement();
                            break;
                        }
                    }

                }
        }
    }

    public static class TableColumn {
        public final String name;
        public final String type;
        public boolean primaryKey = false;
        public boolean autoIncrement;

        public TableColumn(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }
}
