/*
 * Static helpers over one shared Gson instance and parser that turn objects into JSON, and JSON
 * text, elements or arrays back into objects. Most helpers catch failures, print the stack trace
 * and return null or a partial result instead of throwing.
 */
package com.cyvenor.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    public static final Gson gson = new Gson();
    public static final JsonParser jsonParser = new JsonParser();

    public static String toJson(final Object obj) {
        try {
            return gson.toJson(obj);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static String toJsonDeprecated(final Object obj, @NonNull final Type clazz) {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    public static <T> List<T> fromJsonArray(
            final JsonArray array,
            @NonNull final Type clazz
    ) {
        // A null array yields an empty list; if an element fails to convert, the loop stops and
        // the elements converted before it are returned.
        final List<T> result = new ArrayList<>();
        try {
            if (array != null) {
                for (final JsonElement jsonElement : array) {
                    result.add(gson.fromJson(jsonElement, clazz));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJson(final String json, @NonNull final Type clazz) {
        // Returns null both for null input and for text that fails to parse or to map to the type.
        if (json == null) return null;
        try {
            return gson.fromJson(jsonParser.parse(json), clazz);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T extends JsonInterface> T fromJsonTyped(final String json, @NonNull final Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJsonElement(final JsonElement obj, @NonNull final Type clazz) {
        if (obj == null) return null;
        // Unlike the other readers, conversion errors here propagate to the caller.
        return gson.fromJson(obj, clazz);
    }

    public static <T extends JsonInterface> String toJsonInterface(final T obj) {
        return toJson(obj);
    }

    @Deprecated
    public static <T extends JsonInterface> String toJsonWithClass(final T obj, @NonNull final Class<? extends T> clazz) {
        return toJsonDeprecated(obj, clazz);
    }

    public static JsonElement parseJsonTree(final String str) {
        try {
            return jsonParser.parse(str);
        } catch (Exception e) {
            // Text that is not valid JSON is wrapped as a JSON string primitive instead of
            // failing.
            return gson.toJsonTree(str);
        }
    }

    public static class JsonTypeError{
        public String message = "";
    }
}
