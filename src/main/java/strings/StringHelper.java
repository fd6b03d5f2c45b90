/*
 * Text helper of the game SDK: format returns the text as given (never null); builderOf, builder
 * and newBuilder start a StringBuilder with the text.
 */
package strings;

public class StringHelper {
    public static String format(String text) {
        return text == null ? "" : text;
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(format(text));
    }

    public static StringBuilder builder(String text) {
        return builderOf(text);
    }

    public static StringBuilder newBuilder(String text) {
        return builderOf(text);
    }
}
