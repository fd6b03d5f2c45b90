/*
 * String <-> bean JSON helpers of the ad SDK.
 */
package com.renvivel.netlib.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Any parse or type error gives null, so a null result can mean bad input as well as
            // null json.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object, Type type) {
        // Unlike fromJson, errors here are not caught.
        return GSON.toJson(object, type);
    }
}
