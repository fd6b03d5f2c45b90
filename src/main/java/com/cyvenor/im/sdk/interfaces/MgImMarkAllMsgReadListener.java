/*
 * Result of marking all messages read. Success has no payload, and failure carries an MgImError.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;

public interface MgImMarkAllMsgReadListener {


    void onSuccess();


    void onError(MgImError error);
}
