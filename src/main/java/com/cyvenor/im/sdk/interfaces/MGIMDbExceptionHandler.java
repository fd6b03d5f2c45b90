/*
 * Single-method hook through which database failures are handed over as an MGIMDatabaseException.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MGIMDatabaseException;

public interface MGIMDbExceptionHandler {

    /**
     * 当数据库异常接口回调
     *
     * @param exception
     **/
    void handleException(MGIMDatabaseException exception);
}
