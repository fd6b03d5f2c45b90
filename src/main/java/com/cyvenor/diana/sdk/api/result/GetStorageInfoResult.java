/*
 * Reports storage state as one keys string plus a current size and a limit size, with accessors
 * and a toString; @Keep keeps names through shrinking.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

@Keep
public class GetStorageInfoResult {

    /**
     * keys is a single String, not a list, so how several keys are joined into it is decided by
     * whoever sets it.
     */
    private String keys;
    /**
     * Both sizes are longs that default to 0; this class fixes no unit and does not check that
     * currentSize stays within limitSize.
     */
    private long currentSize;
    private long limitSize;

    @Override
    public String toString() {
        return "GetStorageInfoResult{" +
                "keys='" + keys + '\'' +
                ", currentSize=" + currentSize +
                ", limitSize=" + limitSize +
                '}';
    }

    public String getKeys() {
        return keys;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getLimitSize() {
        return limitSize;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setLimitSize(long limitSize) {
        this.limitSize = limitSize;
    }
}
