/*
 * Stand-in for a GDT plugin type: whether a path lies inside a directory (after resolving "..").
 */
package com.qq.ads.comm.plugin;

import java.io.File;
import java.io.IOException;

public class PathChecker {

    public static boolean check(String path, String dir) {
        try {
            return new File(path).getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
