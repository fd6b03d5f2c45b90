// Stand-in for WCDB 2 (com.tencent.wcdb), an Android native database library with no JVM build:
// an in-memory table store with only the members the IM SDK calls.
package com.tencent.wcdb.winq;

import com.tencent.wcdb.base.WCDBException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A condition over one row (column name to value), evaluated with SQLite's rules: NULL matches
 * nothing, numbers compare as numbers, LIKE is case-insensitive with % and _, MATCH reads a full-text
 * query (see fullText) against the column's text.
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
                return fullText(value.toString(), cell.toString());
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

    private static final Pattern TOKEN = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}&&[^\\p{IsHan}]]+");

    /**
     * SQLite FTS5's query syntax as far as the IM SDK's search uses it: barewords (ASCII letters and
     * digits, _ and any non-ASCII character) and "strings" ("" for a quote in one) are phrases that
     * must all be found, a * after one makes its last token a prefix, and any other character outside
     * a string is FTS5's syntax error. Text splits into tokens at all but letters and digits, each Han
     * character being a token of its own.
     */
    private static boolean fullText(String query, String text) {
        List<String> tokens = tokens(text);
        boolean found = true;
        int i = 0;
        while (i < query.length()) {
            char ch = query.charAt(i);
            StringBuilder phrase = new StringBuilder();
            if (Character.isWhitespace(ch)) {
                i++;
                continue;
            } else if (ch == '"') {
                for (i++; ; i++) {
                    if (i == query.length()) throw new WCDBException("fts5: unterminated string");
                    if (query.charAt(i) != '"') phrase.append(query.charAt(i));
                    else if (i + 1 < query.length() && query.charAt(i + 1) == '"') phrase.append(query.charAt(i++));
                    else break;
                }
                i++;
            } else if (ch >= 0x80 || ch == '_' || Character.isLetterOrDigit(ch)) {
                while (i < query.length() && (query.charAt(i) >= 0x80 || query.charAt(i) == '_' || Character.isLetterOrDigit(query.charAt(i)))) {
                    phrase.append(query.charAt(i++));
                }
            } else {
                throw new WCDBException("fts5: syntax error near \"" + query.substring(i) + "\"");
            }
            while (i < query.length() && Character.isWhitespace(query.charAt(i))) i++;
            boolean prefix = i < query.length() && query.charAt(i) == '*';
            if (prefix) i++;
            found &= contains(tokens, tokens(phrase.toString()), prefix);
        }
        return found;
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(text.toLowerCase(Locale.ROOT));
        while (m.find()) tokens.add(m.group());
        return tokens;
    }

    /** Whether the phrase's tokens stand one after another among the text's, the last as a prefix if asked. */
    private static boolean contains(List<String> text, List<String> phrase, boolean prefix) {
        for (int start = 0; start + phrase.size() <= text.size(); start++) {
            int n = 0;
            while (n < phrase.size() && (text.get(start + n).equals(phrase.get(n))
                    || prefix && n == phrase.size() - 1 && text.get(start + n).startsWith(phrase.get(n)))) {
                n++;
            }
            if (n == phrase.size()) return true;
        }
        return false;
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
