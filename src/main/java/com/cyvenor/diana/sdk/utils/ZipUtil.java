package com.cyvenor.diana.sdk.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具: 小程序包、框架包都是 zip.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    public static boolean unzip(String zipPath, String targetDir) {
        try {
            // If the file cannot be opened, the exception is caught here, since the stream
            // overload is never reached.
            return unzip(new FileInputStream(zipPath), targetDir);
        } catch (Exception e) {
            MiniLog.e(e);
            return false;
        }
    }

    /**
     * 本地路径或 file:// uri.
     */
    public static boolean unzipFile(String pathOrUri, String targetDir) {
        if (pathOrUri != null && pathOrUri.startsWith("file://")) {
            pathOrUri = Uri.parse(pathOrUri).getPath();
        }
        return unzip(pathOrUri, targetDir);
    }

    public static boolean unzipStream(InputStream in, String targetDir) {
        return unzip(in, targetDir);
    }

    /**
     * 解压并关闭流; 条目不得跳出目标目录.
     */
    public static boolean unzip(InputStream in, String targetDir) {
        ZipInputStream zis = null;
        try {
            File root = new File(targetDir);
            root.mkdirs();
            // The trailing separator makes the prefix check exact: with root "/data/x", an entry
            // resolving to "/data/xy/a" does not start with "/data/x/".
            String rootPath = root.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(in);
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Entries resolving outside the root, such as "../a", are skipped one by one
                // instead of failing the whole extraction.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created here because an archive may list a file before
                // its directory entry, or have no directory entry at all.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zis.read(buf)) > 0) os.write(buf, 0, n);
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (Exception e) {
            MiniLog.e(e);
            return false;
        } finally {
            // Both the zip wrapper and the caller's stream are closed on success and on failure
            // alike.
            IOUtil.closeQuietly(zis, in);
        }
    }
}
