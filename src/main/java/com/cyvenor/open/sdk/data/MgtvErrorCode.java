/*
 * Error codes passed to the auth listener; MgtvAuthActivity sends the cancel code to onCancel
 * instead of onError.
 */
package com.cyvenor.open.sdk.data;

/**
 * @values: 错误码定义
 * SDK调用发生异常回调的错误码
 */
public interface MgtvErrorCode {

    interface Auth {
        /**
         * 授权失败-未知异常
         */
        int ERR_CODE_ERROR = -2;
        /**
         * 授权失败-取消授权
         */
        int ERR_CODE_CANCLE = 30004;
    }
}
