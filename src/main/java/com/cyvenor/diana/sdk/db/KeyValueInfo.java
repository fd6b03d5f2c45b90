/*
 * Row type for the keyValueInfo table: one value and one extra string per non-null key.
 */
package com.cyvenor.diana.sdk.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.provider.db.anno.Table;

@Table(
        value = "keyValueInfo",
        primaryKeys = {"key"})
@Keep
public class KeyValueInfo {
    @NonNull
    public String key;
    public String value;
    public String extra;
}
