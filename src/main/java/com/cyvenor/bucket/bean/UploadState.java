/*
 * State of one file of an upload; 0 means not started yet.
 */
package com.cyvenor.bucket.bean;

public enum UploadState {
    UPLOAD_WAITING(1), UPLOAD_LOADING(2), UPLOAD_SUCCESS(3), UPLOAD_FAILURE(4);

    private final int value;

    UploadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
