/*
 * File, stream and hashing helpers that report failure through return values instead of
 * exceptions: reads yield an empty string and writes yield false, with stack traces printed.
 * Reading and writing default to UTF-8, and both close the stream they are given, so callers hand
 * over ownership.
 */
package com.cyvenor.task.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {

    public static String md5(@NonNull String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        // Each byte becomes two lowercase hex digits, with a leading zero below 0x10 (e.g. 0x0a
        // gives "0a"), so a digest gives 32 characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @NonNull
    public static String readFile(@NonNull File file) {
        try {
            InputStream is = new FileInputStream(file);
            return readStreamUtf8(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    public static String readStreamUtf8(@NonNull InputStream inputStream) {
        return readStream(inputStream, "UTF-8");
    }

    @NonNull
    public static String readStream(@NonNull InputStream inputStream, String charset) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[16384];
        try {
            int read;
            // Stops when read returns 0 or -1, copying up to 16 KB per pass. An unknown charset
            // raises UnsupportedEncodingException, an IOException, so it also gives "".
            while ((read = inputStream.read(bytes)) > 0) {
                baos.write(bytes, 0, read);
            }
            return new String(baos.toByteArray(), charset);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return "";
        } finally {
            // The input stream is closed here on every path, including success.
            Utility.closeQuietly(baos);
            Utility.closeQuietly(inputStream);
        }
    }

    public static boolean writeFile(@Nullable String content, @NonNull File dstFile) {
        return writeFileWithMode(content, dstFile, false);
    }

    public static boolean writeFileWithMode(@Nullable String content, @NonNull File dstFile, boolean append) {
        boolean result;
        OutputStream outputStream = null;
        try {
            // Opening the stream creates the file, and truncates it unless append is set, before
            // content is checked; so null content still leaves the file created or emptied while
            // returning false.
            outputStream = new FileOutputStream(dstFile, append);
            result = writeString(content, outputStream);
        } catch (FileNotFoundException e) {
            result = false;
            e.printStackTrace();
        } finally {
            // writeString closes the stream on its normal paths; this close covers the
            // null-content path, where writeString returns before closing.
            Utility.closeQuietly(outputStream);
        }
        return result;
    }

    public static boolean writeString(@Nullable String string, @NonNull OutputStream outputStream) {
        // Returns before the try, so on null the stream is left open for the caller.
        if (string == null) {
            return false;
        }
        boolean result;
        try {
            outputStream.write(string.getBytes("UTF-8"));
            result = true;
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }
        return result;
    }
}
