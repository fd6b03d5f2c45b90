/*
 * Path of the game runtime that the last core install put in place ("" before any).
 */
package runtime;

public class RuntimeInfo {
    private static volatile String current = "";

    public static String path() {
        return current;
    }

    public static void setPath(String path) {
        current = path == null ? "" : path;
    }
}
