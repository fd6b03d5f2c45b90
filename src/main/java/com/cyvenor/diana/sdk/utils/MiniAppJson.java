/*
 * Wraps DianaJsonUtils for converting between JSON text and objects, lists and maps. Most methods
 * catch parse failures, print the trace and return null. parseJsonMap falls back to an empty map
 * instead. toJson and parseJsonElement let exceptions pass through.
 */
package com.cyvenor.diana.sdk.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppJson {

    public interface JSONParseCallback {
    }

    @Nullable
    public static String toJson(Object msg) {
        return DianaJsonUtils.toJson(msg);
    }

    @Nullable
    public static <T> T fromJson(String json, Class<T> tClass) {
        try {
            return DianaJsonUtils.fromJson(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.debug("MiniAppJson", "parse Exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * A null or empty json returns null without parsing. Catching Throwable means even an Error
     * during parsing gives null.
     */
    public static <E> List<E> fromJsonList(String json, Class<E> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return DianaJsonUtils.parseList(json, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<String> fromJsonToStringList(String json) {
        try {

            return DianaJsonUtils.parseStringList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonElement parseJsonElement(String jsonData) {
        return DianaJsonUtils.parseJsonTree(jsonData);
    }

    /**
     * A null input or a parse exception gives a new, modifiable empty HashMap rather than null.
     */
    public static Map<String, Object> parseJsonMap(String jsonData) {
        try {
            if (null == jsonData) {
                return new HashMap<>();
            }
            return (Map<String, Object>) DianaJsonUtils.fromJson(jsonData, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }
}
