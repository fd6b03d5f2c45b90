/*
 * Upload callbacks. Each one also passes the MgImMessage concerned, so a single listener can tell
 * several uploads apart.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;

public interface MgImFileUploadListener {

    void onFailure(MgImMessage message, String errMsg);

    void onProgress(double process, MgImMessage message);

    void onSuccess(String path, MgImMessage message);
}
