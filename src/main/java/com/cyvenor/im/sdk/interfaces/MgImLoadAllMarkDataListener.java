/*
 * Success and failure callback for loading mark data. Success carries no payload.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;

public interface MgImLoadAllMarkDataListener {

    void onSuccess();


    void onError(MgImError error);
    
}
