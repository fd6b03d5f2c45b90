/*
 * Unpacks a zip file into a directory, refusing entries that would land outside it.
 */
package com.renvivel.mgutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // The trailing separator stops a sibling directory such as "/data/out2" from passing the
        // prefix check for "/data/out".
        String root = dest.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry like "../x" ends up
                // outside root and stops the whole unzip with an IOException. Entries written
                // before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip need not contain directory entries, so each file's parent directories are
                // created here. A failed mkdirs is not checked and shows up as an exception from
                // FileOutputStream.
                out.getParentFile().mkdirs();
                // Both streams close after each entry, even when copying fails; an existing file
                // at that path is overwritten.
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                }
            }
        }
    }
}
