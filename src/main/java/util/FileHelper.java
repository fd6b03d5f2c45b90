/*
 * Directory helpers of the game SDK: make sure a directory exists, empty one.
 */
package util;

import java.io.File;

public class FileHelper {
    public static void ensureDir(String path) {
        if (path != null) new File(path).mkdirs();
    }

    public static void clearDir(String path) {
        if (path == null) return;
        File[] children = new File(path).listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) clearDir(child.getAbsolutePath());
            child.delete();
        }
    }
}
