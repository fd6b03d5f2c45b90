/*
 * A process-wide singleton holds a context and one Gson. setObject writes an object as a JSON
 * string under a key in the named private preference file, and getObject parses it back into a
 * given class. The HashMap methods do the same for String-to-Integer maps.
 */
package com.cyvenor.im.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Keeps objects in SharedPreferences as JSON: one preference file per name, one entry per key.
 */
public class SaveObjectUtils {
    private static SaveObjectUtils instance;
    private final Context context;
    private final Gson gson = new Gson();

    private SaveObjectUtils(Context context) {
        // Keeps the application context so the long-lived singleton doesn't hold a shorter-lived
        // one; the passed context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public static synchronized SaveObjectUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SaveObjectUtils(context);
        }
        return instance;
    }

    private SharedPreferences sp(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setObject(String name, String key, Object object) {
        // A null object stores null, which SharedPreferences treats as removing the key. apply
        // writes to disk asynchronously.
        sp(name).edit().putString(key, object == null ? null : gson.toJson(object)).apply();
    }

    public <T> T getObject(String name, String key, Class<T> clazz) {
        String json = sp(name).getString(key, null);
        // Returns null for a missing or empty entry, so callers must check the result.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
    }

    public void putHashMapData(String name, String key, HashMap<String, Integer> map) {
        setObject(name, key, map);
    }

    public HashMap<String, Integer> getHashMapData(String name, String key) {
        String json = sp(name).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        // The TypeToken keeps the generic type, so values come back as Integer instead of Gson's
        // default Double; a missing entry gives a new, empty map.
        return gson.fromJson(json, new TypeToken<HashMap<String, Integer>>() {}.getType());
    }
}
