/*
 * Stand-in for a GDT plugin type: the directory plugin files are kept in.
 */
package com.qq.ads.comm.plugin;

import java.io.File;

public class FileDirs {
    public static File directory = new File(System.getProperty("java.io.tmpdir"), "gdt_plugin");

    public static File getDirectory() {
        directory.mkdirs();
        return directory;
    }
}
