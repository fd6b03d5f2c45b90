package com.cyvenor.diana.sdk.api.core;

/**
 * 可按类型取出的基础能力; tag 用于日志.
 */
public interface IBaseInterface {
    String tag();
}
