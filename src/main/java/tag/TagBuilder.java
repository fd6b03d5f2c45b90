/*
 * Log tag of a class: the prefix followed by the class's simple name (build and tagFor alike).
 */
package tag;

public class TagBuilder {
    public static String build(Class<?> type, CharSequence prefix) {
        return (prefix == null ? "" : prefix.toString()) + type.getSimpleName();
    }

    public static String tagFor(Class<?> type, CharSequence prefix) {
        return build(type, prefix);
    }
}
