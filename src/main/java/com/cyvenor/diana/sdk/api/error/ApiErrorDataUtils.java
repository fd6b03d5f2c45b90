package com.cyvenor.diana.sdk.api.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the data payload of a bridge error: {"errCode": code, "errMsg": name}.
 */
public final class ApiErrorDataUtils {

    private ApiErrorDataUtils() {
    }

    public static Object toData(IApiError error) {
        Map<String, Object> data = new HashMap<>();
        data.put("errCode", error.errorCode());
        data.put("errMsg", error.errorName());
        return data;
    }

    public static Object errorData(IApiError error) {
        return toData(error);
    }
}
