/*
 * Compact form of a generated id: the UUID text without dashes, lower case.
 */
package util;

public class IdEncoder {
    public static String encode(String raw) {
        return raw == null ? "" : raw.replace("-", "").toLowerCase();
    }
}
