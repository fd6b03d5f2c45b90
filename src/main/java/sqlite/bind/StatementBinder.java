/*
 * Maps Java int, boolean and float onto SQLite's long and double slots when binding and reading,
 * and lists result column names; bind indices start at 1 while column reads start at 0.
 */
package sqlite.bind;

import androidx.annotation.IntRange;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 封装 SQLiteStatement 的绑定与读取辅助方法，减少样板代码
 */
public final class StatementBinder {

    public static void bindInt(SQLiteStatement stmt, @IntRange(from = 1) int index, int value) {
        stmt.bindLong(index, value);
    }

    public static int getInt(SQLiteStatement stmt, @IntRange(from = 0) int column) {
        // Narrowing keeps the low 32 bits, so a stored 4294967297 reads back as 1.
        return (int) stmt.getLong(column);
    }

    public static void bindBoolean(SQLiteStatement stmt, @IntRange(from = 1) int index, boolean value) {
        stmt.bindLong(index, value ? 1 : 0);
    }

    public static boolean getBoolean(SQLiteStatement stmt, @IntRange(from = 0) int column) {
        // Any nonzero value counts as true, e.g. a stored 2.
        return stmt.getLong(column) != 0;
    }

    public static void bindFloat(SQLiteStatement stmt, @IntRange(from = 1) int index, float value) {
        stmt.bindDouble(index, value);
    }

    public static float getFloat(SQLiteStatement stmt, @IntRange(from = 0) int column) {
        // Narrowing to float rounds, so doubles written elsewhere may lose precision.
        return (float) stmt.getDouble(column);
    }

    /**
     * 获取结果集的列名列表
     */
    @NotNull
    public static List<String> getColumnNames(SQLiteStatement stmt) {
        int count = stmt.getColumnCount();
        List<String> names = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            names.add(stmt.getColumnName(i));
        }
        return names;
    }
}
