/*
 * Log tag of a class: the prefix followed by the class's simple name.
 */
package tag;

public class TagBuilder {
    public static String build(Class<?> type, CharSequence prefix) {
        return (prefix == null ? "" : prefix.toString()) + type.getSimpleName();
    }
}
