/*
 * Stores key/value data per mini app, identified by appId and appType, through AbsDataResolver. A
 * running size total for each app is kept in a separate KeyValueInfo row. putData and removeData
 * adjust that total through updateDataSize, and putData checks it against a 10 MiB quota before
 * writing. Outcomes come back as StorageDataStatusEnum values rather than exceptions.
 */
package com.cyvenor.diana.sdk.api.storage;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenor.diana.provider.db.AbsDataResolver;
import com.cyvenor.diana.sdk.db.KeyValueInfo;
import com.cyvenor.diana.sdk.db.StorageInfo;
import com.cyvenor.diana.sdk.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: Storage数据操作帮助类
 */
public class LocalStorageHelper {
    /**
     * 10 * 1024 * 1024 = 10,485,760, compared against character counts of keys and data.
     */
    public static final long MAX_LOCAL_STORAGE_SIZE = 10 * 1024 * 1024L;
    public static final String LOCAL_STORAGE_FORMAT_STR = "str";

    /**
     * Key of the size row; appId "app1" and appType 3 give "app1_3_LOCAL_DATA_SIZE".
     */
    private static final String LOCAL_DATA_SIZE_FORMAT = "%s_%s_LOCAL_DATA_SIZE";

    /**
     * Deletes every entry of the app together with its size row, so the next getDataSize returns
     * 0.
     */
    public static void clearAppData(String appId, int appType) {
        AbsDataResolver.getInstance().delete(StorageInfo.class, "`appId`=? and `appType`=?", new String[]{appId, appType + ""});
        AbsDataResolver.getInstance().delete(KeyValueInfo.class, "`key`=?", new String[]{String.format(LOCAL_DATA_SIZE_FORMAT, appId, appType)});
    }

    public static final int getDataSize(String appId, int appType) {
        KeyValueInfo kv = AbsDataResolver.getInstance().queryOne(KeyValueInfo.class, "`key`=?", new String[]{String.format(LOCAL_DATA_SIZE_FORMAT, appId, appType)});
        // A missing row gives 0; the stored string is parsed with 0 as the fallback.
        return kv != null ? ParseUtils.parseIntOrDefault(kv.value, 0) : 0;
    }

    /**
     * The cast is unchecked; callers in StorageModule assign the result to a String.
     */
    public static <T> T getData(String appId, int appType, String key) {
        StorageInfo si = AbsDataResolver.getInstance().queryOne(StorageInfo.class, "`appId`=? AND `appType`=? AND `key` = ?", new String[]{appId, appType + "", key});
        return si != null ? (T) si.data : null;
    }

    /**
     * Returns a three-element array: the list of keys (empty when there are none), the current
     * size total and the quota.
     */
    public static Object[] getStorageInfo(String appId, int appType) {
        List<StorageInfo> list = AbsDataResolver.getInstance().queryList(StorageInfo.class, "`appId`=? AND `appType`=?", new String[]{appId, appType + ""}, null);
        List<String> keyList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (StorageInfo si : list) {
                keyList.add(si.key);
            }
        }
        return new Object[]{keyList, getDataSize(appId, appType), MAX_LOCAL_STORAGE_SIZE};
    }

    public final static StorageDataStatusEnum removeData(String appId, int appType, String key) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(key)) {
            StorageInfo si = AbsDataResolver.getInstance().queryOne(StorageInfo.class, "`appId`=? AND `appType`=? AND `key`=?", new String[]{appId, appType + "", key});
            if (si != null) {
                // The total is reduced by the entry's stored size before the row is deleted;
                // passing 0 as the old size makes updateDataSize simply add the negative amount.
                updateDataSize(appId, appType, -si.dataSize, 0);
                AbsDataResolver.getInstance().delete(StorageInfo.class, "`appId`=? AND `appType`=? AND `key`=?", new String[]{appId, appType + "", key});
                return StorageDataStatusEnum.NONE;
            } else {
                return StorageDataStatusEnum.NO_SUCH_KEY;
            }
        } else {
            return StorageDataStatusEnum.MISSING_PARAMS;
        }
    }

    public final static StorageDataStatusEnum putData(String appId, int appType, String key, String data, String format) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(key)) {
            StorageInfo si = AbsDataResolver.getInstance().queryOne(StorageInfo.class, "`appId`=? AND `appType`=? AND `key`=?", new String[]{appId, appType + "", key});
            // Size of the entry being replaced, or 0 for a new key.
            int oldSize = si != null ? si.dataSize : 0;
            // Size counts characters of data plus key: key "a" with data "hello" gives 6.
            int incSize = (data == null ? 0 : data.length()) + (key == null ? 0 : key.length());
            // The check adds the full new size without subtracting oldSize, and the total must
            // stay strictly below the quota. With 10,485,750 already stored, a 10-character entry
            // is refused.
            if (getDataSize(appId, appType) + incSize >= MAX_LOCAL_STORAGE_SIZE) {
                return StorageDataStatusEnum.QUOTA_REACHED;
            } else {
                StorageInfo storageInfo = new StorageInfo(appId, appType, key, data, format, incSize);
                Uri rowUri = AbsDataResolver.getInstance().insert(storageInfo);
                // Only a row id above zero counts as written, and the size total is updated only
                // then.
                if (ContentUris.parseId(rowUri) > 0) {
                    updateDataSize(appId, appType, incSize, oldSize);
                    return StorageDataStatusEnum.NONE;
                } else {
                    return StorageDataStatusEnum.UNKNOWN;
                }
            }
        } else {
            return StorageDataStatusEnum.MISSING_PARAMS;
        }
    }

    /**
     * Rewrites the size row with the new total. Example: with a total of 100, replacing an entry
     * of size 10 with one of size 12 stores 100 - 10 + 12 = 102. Old sizes below 4, including 0
     * for a new key, are not subtracted.
     */
    public static void updateDataSize(String appId, int appType, int incSize, int oldKvSzie) {
        int currentSize = getDataSize(appId, appType);

        String key = String.format(LOCAL_DATA_SIZE_FORMAT, appId, appType);
        KeyValueInfo kv = new KeyValueInfo();
        kv.key = key;
        if (oldKvSzie >= 4) {
            kv.value = String.valueOf(currentSize - oldKvSzie + incSize);
        } else {
            kv.value = String.valueOf(currentSize + incSize);
        }

        AbsDataResolver.getInstance().insert(kv);
    }

    /**
     * NONE means success; the other values name why an operation did not complete.
     */
    public enum StorageDataStatusEnum {
        NONE,
        UNKNOWN,
        MISSING_PARAMS,
        NO_SUCH_KEY,
        QUOTA_REACHED
    }
}
