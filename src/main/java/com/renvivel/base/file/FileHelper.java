/*
 * File removal helper of the ad SDK.
 */
package com.renvivel.base.file;

import java.io.File;

public class FileHelper {
    public static boolean removeFile(String path) {
        return path != null && new File(path).delete();
    }
}
