package com.cyvenor.diana.sdk.constants;

/**
 * 请求code
 */
public interface RequestCode {
}
