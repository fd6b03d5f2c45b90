/*
 * Text helper of the game SDK: a builder started with the given text.
 */
package text;

public class StringHelper {
    public static StringBuilder builder(String text) {
        return new StringBuilder(text == null ? "" : text);
    }
}
