/*
 * Joins a message and a value for the game SDK's error texts.
 */
package format;

public class TextFormatter {
    public static String concat(String text, int value) {
        return text + value;
    }
}
