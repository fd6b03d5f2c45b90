/*
 * Implements a file-backed cache in which each key maps to one file in a directory, named after
 * the key's hashCode. putSerializable serializes a value with Java object serialization,
 * optionally adds a timestamp header through putBytes, and writeBytes stores the bytes. After
 * every write, ACacheManager.addFile records the file and evicts the files with the oldest
 * recorded time until both the file count and the total byte size fit their limits. The manager's
 * totalSize, cacheCount and mLastModifValues are shared state that addFile and eviction keep in step,
 * and a directory scan task fills them from disk.
 */
package com.rallerel.imgo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件缓存
 */
public class ACache {
    /**
     * Shared static map of cache instances keyed by string; nothing in this class fills it.
     */
    public static Map<String, ACache> instances = new HashMap<>();

    public ACacheManager manager;


    public void writeBytes(String key, byte[] data) {
        FileOutputStream fos = null;
        // Keys with equal hashCode values share one file, so a later write for one key overwrites
        // the data of another.
        File file = manager.getFileForKey(key);
        if (manager.mLastModifValues.remove(file) != null) {
            manager.cacheCount.addAndGet(-1);
            manager.totalSize.addAndGet(-manager.getFileSize(file));
        }
        try {
            // Opening the stream truncates any existing file for this key before the new bytes are
            // written.
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // addFile runs in the finally block, so the file is counted and timestamped even when
            // opening or writing failed.
            manager.addFile(file);
        }
    }

    public void putBytes(String key, byte[] pvalue, int psourceValue) {
        // The header comes before the payload, so a reader must skip it to reach the stored bytes.
        byte[] universalValue = Utils.prependTimestamp(psourceValue, pvalue);
        writeBytes(key, universalValue);
    }


    public final void putSerializable(String pkey, Serializable pvalue, int psourceValue) {
        ByteArrayOutputStream lcByteArrayOst = null;
        ObjectOutputStream lcOst = null;
        try {
            lcByteArrayOst = new ByteArrayOutputStream();
            lcOst = new ObjectOutputStream(lcByteArrayOst);
            lcOst.writeObject(pvalue);
            byte[] bValue = lcByteArrayOst.toByteArray();
            // A value of -1 means no header is written; any other value is embedded in the
            // timestamp header.
            if (psourceValue != -1) {
                putBytes(pkey, bValue, psourceValue);
            } else
                writeBytes(pkey, bValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                lcOst.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * 缓存文件数目与大小管理
     * 策略FIFO
     */
    public class ACacheManager {
        /**
         * Holds the running byte total, adjusted by addFile and eviction rather than re-measured
         * from disk on each call.
         */
        public AtomicLong totalSize;
        /**
         * Holds the number of tracked files; addFile keeps it at or below countLimit.
         */
        public AtomicInteger cacheCount;
        // 大小限制
        public long sizeLimit;
        // 数目限制
        public int countLimit;
        // 文件的最后修改时间
        public Map<File, Long> mLastModifValues;
        // 存储目录
        public File cacheDir;

        /**
         * 记录文件，超出数目或大小上限时先删除最旧的文件
         */
        public final void addFile(File file) {
            int count = cacheCount.get();
            // The count limit is enforced first. For example, with countLimit 3 and count 3, one
            // oldest file is evicted to bring the count to 2, and the new file brings it back to
            // 3.
            while (count + 1 > countLimit) {
                // When the map is empty, eviction frees 0 bytes but the count still drops by one,
                // so this loop always ends.
                long removedSize = removeFileFOFAndReturnSpaceFreed();
                totalSize.addAndGet(-removedSize);
                count = cacheCount.addAndGet(-1);
            }

            cacheCount.addAndGet(1);

            long valueSize = getFileSize(file);

            long curCacheSize = totalSize.get();
            // For example, with sizeLimit 100, a current size of 80 and a new file of 30, the
            // oldest files are evicted until the current size plus 30 is at most 100.
            while ((curCacheSize + valueSize) > sizeLimit && !mLastModifValues.isEmpty()) {
                long removedSize = removeFileFOFAndReturnSpaceFreed();
                curCacheSize = totalSize.addAndGet(-removedSize);
            }
            totalSize.addAndGet(valueSize);
            Long updateTime = System.currentTimeMillis();
            // The same time is written to disk and to the map, so the new file is the last
            // candidate for eviction.
            file.setLastModified(updateTime);
            mLastModifValues.put(file, updateTime);
        }


        public final long getFileSize(File file) {
            return file.length();
        }

        /**
         * 通过key获取file
         */
        public final File getFileForKey(String key) {
            // For example, a key whose hashCode is -5 is stored as the file "-5" inside cacheDir.
            return new File(cacheDir, key.hashCode() + "");
        }

        /**
         * 删除最早修改的文件，返回释放的大小
         */
        public final long removeFileFOFAndReturnSpaceFreed() {
            if (mLastModifValues.isEmpty()) {
                // An empty map frees nothing, but callers still adjust their counters with the
                // returned 0.
                return 0;
            }
            Long temp = null;
            Set<Map.Entry<File, Long>> entries = mLastModifValues.entrySet();
            File key = null;
            synchronized (mLastModifValues) {
                // A linear scan finds the smallest recorded time; on a tie, the first entry in the
                // map's iteration order is chosen.
                for (Map.Entry<File, Long> entry : entries) {
                    if (key == null) {
                        key = entry.getKey();
                        temp = entry.getValue();
                    } else {
                        Long lastValueModif = entry.getValue();
                        if (lastValueModif < temp) {
                            key = entry.getKey();
                            temp = lastValueModif;
                        }
                    }
                }
            }

            // The size is read before deleting, because a deleted file reports a length of 0.
            long valueSize = getFileSize(key);
            // The entry is dropped from the map only if the delete succeeds, but the size is
            // returned either way.
            if (key.delete()) {
                mLastModifValues.remove(key);
            }
            return valueSize;
        }
    }

    public static class Utils {

        /**
         * 在数据前加上时间戳头
         */
        public static byte[] prependTimestamp(int psourceValue, byte[] pvalue) {
            // The header is a millisecond time, a hyphen, the value and a space; for a value of 60
            // it ends in "-60 ". getBytes uses the platform default charset.
            byte[] temp = buildTimestamp(psourceValue).getBytes();
            byte[] trueData = new byte[pvalue.length + temp.length];
            System.arraycopy(temp, 0, trueData, 0, temp.length);
            System.arraycopy(pvalue, 0, trueData, temp.length, pvalue.length);
            return trueData;
        }

        public static String buildTimestamp(int pduration) {
            String str = "" + System.currentTimeMillis();
            int s = str.length();
            // Left-pads the time with zeros to 13 digits so the time field has a fixed width;
            // longer strings are left as they are.
            if (str.length() < 13) {
                for (; s < 13; s++)
                    str = "0" + str;
            }
            str += ("-" + pduration + " ");
            return str;
        }
    }
}
