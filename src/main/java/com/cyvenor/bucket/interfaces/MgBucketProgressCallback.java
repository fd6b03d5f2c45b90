/*
 * Progress of one file: bytes sent since the last call, bytes sent so far, and the total.
 */
package com.cyvenor.bucket.interfaces;

import com.cyvenor.bucket.bean.MGBucketUploaderResult;

public interface MgBucketProgressCallback {
    void onProgressCallback(MGBucketUploaderResult result, long bytesSent, long totalBytesSent, long totalBytesExpectedToSend);
}
