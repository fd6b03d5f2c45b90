/*
 * Provides a Runnable that rebuilds a manager's totals from its cache directory. It sums the file
 * sizes, counts the files, records each file's on-disk modification time in mLastModifValues, and
 * then overwrites totalSize and cacheCount.
 */
package com.rallerel.imgo.util;

import java.io.File;

/**
 * 计算 cacheSize和cacheCount
 */
class ACacheSizeCounter implements Runnable {
    public ACache.ACacheManager manager;

    @Override
    public void run() {
        int size = 0;
        int count = 0;
        File[] cachedFiles = manager.cacheDir.listFiles();
        // listFiles returns null when cacheDir is not a readable directory, and in that case both
        // counters are left untouched.
        if (cachedFiles != null) {
            for (File cachedFile : cachedFiles) {
                size += manager.getFileSize(cachedFile);
                count += 1;
                manager.mLastModifValues.put(cachedFile, cachedFile.lastModified());
            }
            manager.totalSize.set(size);
            manager.cacheCount.set(count);
        }
    }
}
