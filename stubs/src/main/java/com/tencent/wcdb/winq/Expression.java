// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.winq;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A condition over one row (column name to value), evaluated with SQLite's rules: NULL matches
 * nothing, numbers compare as numbers, LIKE is case-insensitive with % and _, MATCH finds the
 * full-text term (a trailing * makes it a prefix) in the column's text.
 */
public class Expression {
    private final String column;
    private final String operator;
    private final Object value;
    private final Expression left;
    private final Expression right;

    private Expression(String column, String operator, Object value, Expression left, Expression right) {
        this.column = column;
        this.operator = operator;
        this.value = value;
        this.left = left;
        this.right = right;
    }

    public static Expression compare(String column, String operator, Object value) {
        return new Expression(column, operator, value, null, null);
    }

    public static Expression count(String column) {
        return new Expression(column, "COUNT", null, null, null);
    }

    public boolean isCount() {
        return "COUNT".equals(operator);
    }

    public Expression and(Expression other) {
        return new Expression(null, "AND", null, this, other);
    }

    public Expression or(Expression other) {
        return new Expression(null, "OR", null, this, other);
    }

    public boolean matches(Map<String, Object> row) {
        if ("AND".equals(operator)) return left.matches(row) && right.matches(row);
        if ("OR".equals(operator)) return left.matches(row) || right.matches(row);
        Object cell = row.get(column);
        if (cell == null || value == null) return false;
        switch (operator) {
            case "LIKE":
                return likePattern(value.toString()).matcher(cell.toString()).matches();
            case "MATCH":
                String term = value.toString().toLowerCase(Locale.ROOT);
                boolean prefix = term.endsWith("*");
                if (prefix) term = term.substring(0, term.length() - 1);
                String text = cell.toString().toLowerCase(Locale.ROOT);
                return prefix ? text.contains(term) : (" " + text + " ").contains(" " + term + " ") || text.equals(term);
            default:
                int c = compareValues(cell, value);
                switch (operator) {
                    case "=": return c == 0;
                    case "<": return c < 0;
                    case "<=": return c <= 0;
                    case ">": return c > 0;
                    case ">=": return c >= 0;
                    default: return false;
                }
        }
    }

    public static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // SQLite orders numbers before text.
        if (a instanceof Number) return -1;
        if (b instanceof Number) return 1;
        return a.toString().compareTo(b.toString());
    }

    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (char ch : like.toCharArray()) {
            if (ch == '%') regex.append(".*");
            else if (ch == '_') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }
}
