/*
 * Converts between JSON text, Gson trees, typed objects and Android Bundles. All conversions share
 * a single static Gson, which has a custom adapter registered for Map<String, Object>, and one
 * JsonParser. The parse helpers catch failures and return null, a fallback or a partial or empty
 * list instead of throwing. bundleToJson nests any string value that itself parses as a JSON
 * object or array.
 */
package com.cyvenor.diana.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class DianaJsonUtils {

    public static final JsonParser parser = new JsonParser();

    public static final Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        // The adapter applies only where a Map<String, Object> type is requested; every other type
        // uses Gson's defaults.
        gsonBuilder.registerTypeAdapter(type, new MapDeserializerDoubleAsIntFix());
        gson = gsonBuilder.create();
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject result = new JSONObject();
        if (bundle == null) {
            return result;
        }
        Set<String> keys = bundle.keySet();
        if (keys == null) {
            return result;
        }
        try {
            Pair<Integer, Object> value;
            for (String key : keys) {
                Object object = bundle.get(key);

                // A string like {"a":1} is stored as a nested JSONObject instead of text; any
                // other value goes through JSONObject.wrap.
                if (object instanceof String && (value = parseJsonContainer((String) object)) != null) {
                    // if is json string, so we parse to json
                    result.put(key, value.second);
                } else {
                    // JSONObject.wrap returns null for a type it cannot wrap, and put with a null
                    // value removes the key, so such entries are left out.
                    result.put(key, JSONObject.wrap(bundle.get(key)));
                }

            }
        } catch (JSONException e) {
            // A JSONException ends the loop, so the returned object holds only the keys added
            // before it.
            MiniLog.e("DianaJsonUtils", "" + e.getMessage());
        }
        return result;
    }

    public static String toJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonElement parseJsonTree(String json) {
        JsonElement element;
        try {
            element = parser.parse(json);
        } catch (Exception e) {
            // Text the parser rejects comes back as a JSON string primitive holding the raw input
            // instead of failing.
            element = gson.toJsonTree(json);
        }
        return element;
    }

    public static JsonArray parseJsonArray(String json) {
        try {
            JsonElement element = parser.parse(json);
            return element.getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns (1, JSONObject) or (2, JSONArray) when the first value in the text is an object or
     * array; empty text, scalars such as 42 and malformed input give null.
     */
    public static Pair<Integer, Object> parseJsonContainer(String origin) {

        if (TextUtils.isEmpty(origin)) return null;

        try {
            Object object = new JSONTokener(origin).nextValue();
            if (object instanceof JSONObject) {
                return new Pair<>(1, object);
            } else if (object instanceof JSONArray) {
                return new Pair<>(2, object);
            }
        } catch (JSONException e) {
            // here do nothing
        }
        return null;
    }

    @NonNull
    public static <T> List<T> fromJsonArray(JsonArray array, @NonNull Type type) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            try {
                // A failing element ends the loop, so the list holds only the elements converted
                // before it.
                for (JsonElement e : array) {
                    T t = gson.fromJson(e, type);
                    list.add(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static <T> T fromJson(String json, @NonNull Type type) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = parser.parse(json);
            return gson.fromJson(element, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static <T> List<T> parseList(String json, @NonNull Type type) {
        // A null or unparsable array gives an empty list, never null.
        return fromJsonArray(parseJsonArray(json), type);
    }

    @NonNull
    public static List<String> parseStringList(String json) {
        return parseList(json, String.class);
    }

    /**
     * Depth-first: nested maps are converted before their parent, so a parent's JSONObject is
     * built from children that are already JSONObjects; only entries with String keys and Map
     * values are replaced, in place.
     */
    public static void convertMapValues(Map map) {
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {
            Object key = entry.getKey();
            Object object = entry.getValue();
            if (key instanceof String && object instanceof Map) {
                convertMapValues((Map) object);
                map.put(key, new JSONObject((Map) object));
            }
        }
    }

}
