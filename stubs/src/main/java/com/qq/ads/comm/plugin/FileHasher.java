/*
 * Stand-in for a GDT plugin type: the MD5 of a file as lower-case hex, or null when it can't be
 * read.
 */
package com.qq.ads.comm.plugin;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

public class FileHasher {

    public static String hash(File file) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return null;
        }
    }
}
