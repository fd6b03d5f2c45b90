/*
 * Stage of an upload at which a logged error happened: getting the STS token or uploading a file.
 */
package com.cyvenor.bucket.bean;

public enum BucketLogErrStage {
    STS_STOKEN(1), UPLOAD_FILE(2);

    private final int value;

    BucketLogErrStage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
