/*
 * End of one file's upload: success with its result, or failure with the error text.
 */
package com.cyvenor.bucket.interfaces;

import com.cyvenor.bucket.bean.MGBucketUploaderResult;

public interface MgBucketTransferCallback {
    void onSuccessCallback(MGBucketUploaderResult result);

    void onFailureCallback(MGBucketUploaderResult result, String errMsg);
}
