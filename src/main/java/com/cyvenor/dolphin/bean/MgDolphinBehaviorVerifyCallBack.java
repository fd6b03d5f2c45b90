/*
 * One method with no arguments and no result. Implementers react to the call itself.
 */
package com.cyvenor.dolphin.bean;

/**
 *  行为验证的回调
 */

public interface MgDolphinBehaviorVerifyCallBack {

    void mgDolphinBehaviorVerifyCallBack();
}
