/*
 * Text helper of the game SDK: a builder started with the given text.
 */
package util;

public class StringHelper {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text == null ? "" : text);
    }
}
