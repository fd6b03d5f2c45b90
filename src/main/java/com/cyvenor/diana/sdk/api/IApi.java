package com.cyvenor.diana.sdk.api;

import androidx.annotation.Keep;

/**
 * IApi
 */
@Keep
public interface IApi {
    /**
     * 该Api支持的api列表
     */
    String[] apis();
}
