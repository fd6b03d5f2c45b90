/*
 * Row type for the storageInfo table, one stored value per app, app type and key, together with
 * its type name and size.
 */
package com.cyvenor.diana.sdk.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.provider.db.anno.Table;

@Table(
        value = "storageInfo",
        primaryKeys = {"appId", "appType", "key"})
@Keep
public class StorageInfo {
    public String appId;
    public int appType;

    @NonNull
    public String key;
    public String data;
    public String userId;
    public String dataType;
    public int dataSize;

    public StorageInfo() {
    }

    // Leaves userId null; dataSize is taken as given, not computed from data.
    public StorageInfo(String appId, int appType, @NonNull String key, String data, String dataType, int dataSize) {
        this.key = key;
        this.data = data;
        this.dataType = dataType;
        this.dataSize = dataSize;
        this.appId = appId;
        this.appType = appType;
    }
}
