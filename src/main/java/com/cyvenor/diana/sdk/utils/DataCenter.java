/*
 * Keeps a process-wide registry of named CacheMaps, each a concurrent key-value store for
 * booleans, strings and weakly held objects. getCacheMap looks up a map by name and can create it;
 * removeCacheMap detaches it and returns the detached map. getObject unwraps values stored with
 * putWeakObject and yields null once the referent is collected.
 */
package com.cyvenor.diana.sdk.utils;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 做缓存的修改读取类
 */
public class DataCenter {

    public volatile static DataCenter instance;

    public Map<String, MapWrapper> cacheMaps = new ConcurrentHashMap<>();

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully constructed
     * instance.
     */
    public static DataCenter getInstance() {
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter();
                }
            }
        }
        return instance;
    }

    public final CacheMap getCacheMap(String key, boolean create) {
        // With create false, a name that is not registered returns null instead of a new map.
        MapWrapper wrapper = cacheMaps.get(key);
        if (wrapper == null) {
            if (create) {
                synchronized (this) {
                    wrapper = cacheMaps.get(key);
                    if (wrapper == null) {
                        wrapper = new MapWrapper();
                        cacheMaps.put(key, wrapper);
                    }
                }
            } else {
                return null;
            }
        }

        return wrapper.cacheMap;
    }

    public final CacheMap removeCacheMap(String key) {
        MapWrapper wrapper = cacheMaps.remove(key);
        return (wrapper != null) ? wrapper.cacheMap : null;
    }

    public static class CacheMap {

        public Map map = new ConcurrentHashMap();

        public final Object getObject(String key) {
            Object o = map.get(key);
            // Weak entries unwrap to their referent, or to null once it is collected; other
            // values, such as those from putString or putBoolean, are returned as stored.
            if (o != null && o instanceof WeakReference) {
                return ((WeakReference) o).get();
            }
            return map.get(key);
        }

        public final boolean getBoolean(String key) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            Object o = map.get(key);
            // A missing or non-Boolean value gives false; for example, a key stored with
            // putString("k", "true") still reads false.
            return (o instanceof Boolean) ? (boolean) o : false;
        }

        public final boolean getBooleanOrDefault(String key, boolean defVal) {
            if (TextUtils.isEmpty(key)) {
                return defVal;
            }

            Object o = map.get(key);
            return (o instanceof Boolean) ? (boolean) o : defVal;
        }

        public final CacheMap putBoolean(String key, boolean b) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }

            map.put(key, b);

            return this;
        }

        public final CacheMap putWeakObject(String key, Object value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }

            // The stored reference does not keep value alive, so a later getObject may return
            // null.
            map.put(key, new WeakReference<>(value));
            return this;
        }

        public final CacheMap putString(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }

            // The backing map is a ConcurrentHashMap, which rejects null values with
            // NullPointerException.
            map.put(key, value);
            return this;
        }

        public final void clear() {
            map.clear();
        }
    }


    public final class MapWrapper {
        public CacheMap cacheMap;

        MapWrapper() {
            this.cacheMap = new CacheMap();
        }
    }
}
