/*
 * Query parameter names that MgtvAuthActivity reads from the authorization redirect URI.
 */
package com.cyvenor.open.sdk.data;

public class MgtvConstants {
    /**
     * 授权回传数据Key
     */
    public interface AuthPrams{
        String PRAM_ERROR_CODE = "error_code";
        String PRAM_ERROR_MSG = "error_msg";

        String PRAM_STATE = "state";
        String PRAM_CODE = "code";

    }
}
