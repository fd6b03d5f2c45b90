/*
 * Static helpers that copy, move, rename, delete and read local files and write an InputStream to
 * disk. Each call builds its own File objects and streams, so there is no shared state and calls
 * may come in any order. Write paths create missing parent directories first. Failures come back
 * as false, null or an empty value rather than an exception; the one exception that escapes is an
 * unknown charset in readFileText.
 */
package com.cyvenor.diana.sdk.utils;

import android.net.Uri;
import android.system.Os;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtil {

    /**
     * Passes append=false, so any existing content at dstFile is truncated.
     */
    public static boolean saveStream(InputStream stream, String dstFile){
        return saveStreamToFile(stream, dstFile, false);
    }


    public static boolean copyFile(String srcFile, String dstFile) {
        return copyOrMoveFile(srcFile, dstFile, false);
    }


    /**
     * Copies in 8 KB chunks. When isMove is true, the source is deleted only after the whole loop
     * finishes, so a copy that throws leaves the original in place and returns false. Empty paths
     * or a missing source also give false.
     */
    public static boolean copyOrMoveFile(String srcFile, String dstFile, boolean isMove) {
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(dstFile)) {
            return false;
        }

        File src = new File(srcFile);
        if (!src.exists()) {
            return false;
        }

        File dst = new File(dstFile);
        // getParentFile is null for a bare name such as "a.txt", hence the null check before
        // mkdirs.
        if (null != dst.getParentFile() && !dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if(dst.exists()){
            dst.delete();
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[8192];
            int count;
            while ((count = in.read(buf)) >= 0) {
                out.write(buf, 0, count);
            }
            if(isMove) {
                src.delete();
            }
        } catch (Exception ignored) {
            MiniLog.debug("FileUtil", "copyAll file exception");
            return false;
        } finally {
            IOUtil.closeQuietly(in, out);
        }
        return true;
    }

    public static boolean createDirectory(String dirPath){
        try {
            File dir = new File(dirPath);
            if(!dir.exists()){
                dir.mkdirs();
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 递归删除文件或文件夹（包括其中的内容）
     */
    public static void deleteRecursively(File resource) {
        if (resource != null && resource.exists()) {
            if (resource.isFile()) {
                resource.delete();
            } else if (resource.isDirectory()) {
                // Children go first because File.delete cannot remove a non-empty directory. If
                // listFiles returns null, the final delete is still attempted.
                File[] subFiles = resource.listFiles();
                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; i++) {
                        deleteRecursively(subFiles[i]);
                    }
                }
            }
            resource.delete();
        }
    }

    public static boolean fileExists(String localPath){
        if (localPath == null) {
            return false;
        }
        return new File(localPath).exists();
    }
    /**
     * Returns the text after the last dot. It returns null when there is no dot or the dot is the
     * last character. Example: "a/b.tar.gz" gives "gz", and "file." gives null.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int extensionPos = path.lastIndexOf('.');
        if (extensionPos >= 0 && extensionPos < path.length() - 1) {
            return path.substring(extensionPos + 1);
        } else {
            return null;
        }
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            // Uses whichever separator comes last, so "c:\x/y.png" gives "y.png". With no
            // separator, slashPos is -1 and the whole path is returned.
            int slashPos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
            return path.substring(slashPos + 1);
        }
    }

    /**
     * Makes dst's parent directories and an empty file at dst before Os.rename, which replaces an
     * existing target. Any Throwable from the Os calls is logged and gives false.
     */
    public static boolean renameFile(String src, String dst) {
        File file = new File(dst);
        if (null != file.getParentFile() && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                MiniLog.error(e);
            }
        }

        try {
            Os.chmod(src, 0777);
            Os.rename(src, dst);
            Os.chmod(dst, 0777);
            MiniLog.debug("file", "rename ok");
            return true;
        } catch (Throwable th) {
            MiniLog.error(th);
        }
        return false;
    }

    /**
     * An unknown charset name throws UnsupportedEncodingException, while read failures decode to
     * an empty string.
     */
    public static String readFileText(final File file, final int skipLength, final int byteLength, final String charSet) throws UnsupportedEncodingException {
        return new String(readFileBytes(file, skipLength, byteLength), charSet);
    }


    /**
     * Skips skipLength bytes, then reads into an array of byteLength bytes. When byteLength is 0
     * or negative, the array is sized by available(). Example: skipLength 4 with byteLength 16
     * reads into a 16-byte array starting at offset 4. A null or missing file, or any exception,
     * gives an empty array.
     */
    public static byte[] readFileBytes(final File file, final int skipLength, final int byteLength) {
        if (file == null || !file.exists()) {
            return new byte[0];
        }
        FileInputStream inputStream = null;
        byte[] byteContent;
        try {
            inputStream = new FileInputStream(file);
            if (skipLength > 0) {
                inputStream.skip(skipLength);
            }
            byteContent = byteLength > 0 ? new byte[byteLength] : new byte[inputStream.available()];
            inputStream.read(byteContent);
        } catch (Exception e) {
            MiniLog.error("FileUtil", "read file content exception");
            return new byte[0];
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
        return byteContent;
    }

    /**
     * Buffers the whole file in 4 KB chunks and decodes it with the platform default charset. A
     * null or missing file, or a read error, gives "".
     */
    public static String readFileToString(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        try {
            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(file);
            int count;
            byte[] buf = new byte[4096];
            while ((count = fis.read(buf)) >= 0) {
                bos.write(buf, 0, count);
            }
            return new String(bos.toByteArray());
        } catch (Exception e) {
            MiniLog.error("FileUtil", "read file content exception");
        } finally {
            IOUtil.closeQuietly(bos, fis);
        }
        return "";
    }

    public static String getFileUri(File file){
        Uri uri = Uri.fromFile(file);
        return uri.toString();
    }

    /**
     * Creates the parent directories and the target file, then opens it in append or overwrite
     * mode. Once copying starts, inputStream is closed on every path. If setup fails, it returns
     * false early and leaves the stream open.
     */
    public static boolean saveStreamToFile(InputStream inputStream, String dstPath, boolean append) {
        if (inputStream == null) {
            return false;
        }
        FileOutputStream outputStream;
        try {
            File targetFile = new File(dstPath);
            if (null != targetFile.getParentFile() && !targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            outputStream = new FileOutputStream(dstPath, append);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int readBytesCount;
            // An IOException while copying gives false and keeps whatever bytes were already
            // written.
            while ((readBytesCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytesCount);
            }
        } catch (IOException e) {
            return false;
        } catch (Throwable e) {
            // 非 IO 异常时仍按成功返回
            return true;
        } finally {
            IOUtil.closeQuietly(inputStream);
            IOUtil.closeQuietly(outputStream);
        }

        return true;
    }

}
