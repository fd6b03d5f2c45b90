/*
 * File helpers of the ad SDK: existence, delete, and trimming a directory to a size budget by
 * removing its oldest files first.
 */
package com.renvivel.mgutil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Path-based file helpers. Deletion recurses through directories. limitDirSize gathers every file
 * under a directory tree and sums their sizes. It then deletes files oldest-first by last-modified
 * time until the total fits the byte budget.
 */
public class FileUtils {
    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) deleteFile(child);
            }
        }
        // Children go first because File.delete fails on a non-empty directory; the result reports
        // only this top-level file.
        return file.delete();
    }

    public static void limitDirSize(String dir, long maxBytes) {
        List<File> files = new ArrayList<>();
        collect(new File(dir), files);
        long total = 0;
        for (File f : files) total += f.length();
        // Ascending by last-modified time. With files of 40, 30 and 50 bytes oldest first and a
        // budget of 60: 120 → 80 → 50, so two files are deleted.
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            if (total <= maxBytes) break;
            total -= f.length();
            f.delete();
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing path or a plain file, so limitDirSize then removes
        // nothing.
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, out);
            else out.add(child);
        }
    }
}
