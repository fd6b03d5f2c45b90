/*
 * One hook with no arguments. The call alone is the signal, and no data is passed.
 */
package com.cyvenor.dolphin.bean;

/**
 * 服务器状态回调
 */

public interface MgDolphinServerStatusBlock {
    void mgDolphinServerStatusBlock();
}
