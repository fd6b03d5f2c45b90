/*
 * State carried by Resource; only SUCCESS and ERROR have Resource factory methods.
 */
package com.cyvenor.groot.base.net;

public enum Status {

    /**
     * 成功
     */
    SUCCESS,

    /**
     * 失败
     */
    ERROR,

    /**
     * 加载中
     */
    LOADING

}
