/*
 * Text helper of the game SDK: format returns the text as given, never null.
 */
package strings;

public class StringHelper {
    public static String format(String text) {
        return text == null ? "" : text;
    }
}
