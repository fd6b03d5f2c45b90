/*
 * Device checks the reports carry.
 */
package com.rallerel.media.player.utils;

import java.io.File;

public class SystemUtil {
    /** True when an su binary stands in one of the usual places. */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
