/*
 * Remembers, per advertiser id (aid), which (mid, pairId) ads were served, kept as JSON in the
 * SDK's preferences.
 */
package com.teltenix.ads.api.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltenix.ads.api.AdSdkContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdCache {
    public static class Entry {
        public int mid;
        public int pairId;
        public int aid;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Entry)) return false;
            Entry e = (Entry) o;
            return mid == e.mid && pairId == e.pairId && aid == e.aid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mid, pairId, aid);
        }
    }

    private static final AdCache INSTANCE = new AdCache();
    private final Gson gson = new Gson();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AdSdkContext.getContext();
        return context == null ? null : context.getSharedPreferences("mgmi_ad_cache", Context.MODE_PRIVATE);
    }

    public List<Entry> getEntries(String key) {
        SharedPreferences p = prefs();
        String json = p == null ? null : p.getString(key, null);
        List<Entry> list = json == null ? null : gson.<List<Entry>>fromJson(json, new TypeToken<List<Entry>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void saveEntries(List<Entry> entries, String key) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(key, gson.toJson(entries)).apply();
    }
}
