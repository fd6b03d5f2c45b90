/*
 * Gson conversions of the ad SDK's network layer.
 */
package com.renvivel.netlib.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonConverter {
    /**
     * Gson instances are thread-safe, so one default instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(JsonElement element, Type type) {
        // Unlike JsonUtil, parse errors are not caught and reach the caller.
        return GSON.fromJson(element, type);
    }

    /**
     * Converts each element separately, in array order. An empty array gives an empty list, and a
     * null array throws NullPointerException.
     */
    public static <T> List<T> fromJsonArray(JsonArray array, Type itemType) {
        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(GSON.<T>fromJson(element, itemType));
        }
        return list;
    }

    public static String toJson(Object object, Type type) {
        // A null type serializes by the object's runtime class; a given type keeps generic details
        // such as a list's element type.
        return type == null ? GSON.toJson(object) : GSON.toJson(object, type);
    }
}
