/*
 * Copies selected fields of an android.system.StructStat into an immutable value object, along
 * with a caller-supplied flag for whether the path is a regular file, and toString renders every
 * field.
 */
package com.cyvenor.diana.sdk.api.file.stat;

import android.system.StructStat;

import androidx.annotation.Keep;

@Keep
public class Stat {

    private final String mode;
    private final long size;
    private final long lastAccessedTime;
    private final long lastModifiedTime;
    private final boolean isFile;

    public Stat(StructStat structStat, boolean isFile) {
        // The mode is kept whole as a decimal string, so the file-type bits and permission bits
        // are not separated.
        this.mode = String.valueOf(structStat.st_mode);
        this.size = structStat.st_size;
        // StructStat access and modification times are in seconds since the epoch, not
        // milliseconds.
        this.lastAccessedTime = structStat.st_atime;
        this.lastModifiedTime = structStat.st_mtime;
        this.isFile = isFile;
    }

    @Override
    public String toString() {
        return "Stat{" +
                "mode='" + mode + '\'' +
                ", size=" + size +
                ", lastAccessedTime=" + lastAccessedTime +
                ", lastModifiedTime=" + lastModifiedTime +
                ", isFile=" + isFile +
                '}';
    }
}
