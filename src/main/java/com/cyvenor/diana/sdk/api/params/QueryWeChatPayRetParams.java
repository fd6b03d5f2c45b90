/*
 * Read-only payment result code, 0 until set; @Keep preserves its name.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

/**
 * 宿主回传的微信支付结果.
 */
@Keep
public class QueryWeChatPayRetParams {
    private int code;

    public int getCode() {
        return code;
    }
}
