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
import com.teltenix.ads.api.manager.PairManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Two independent parts share this singleton: entry lists stored as JSON under caller-chosen keys,
 * and an in-memory set of pair listeners with the requests submitted to them.
 */
public class AdCache {
    /**
     * equals and hashCode use all three ids, so entries with the same mid, pairId and aid count as
     * duplicates in contains, indexOf or a HashSet.
     */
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

    /**
     * Null until AdSdkContext has a context; then getEntries returns an empty list and saveEntries
     * does nothing.
     */
    private SharedPreferences prefs() {
        Context context = AdSdkContext.getContext();
        return context == null ? null : context.getSharedPreferences("mgmi_ad_cache", Context.MODE_PRIVATE);
    }

    public List<Entry> getEntries(String key) {
        SharedPreferences p = prefs();
        String json = p == null ? null : p.getString(key, null);
        // The TypeToken keeps the List<Entry> element type, so Gson builds Entry objects rather
        // than maps; stored JSON "null" parses to null.
        List<Entry> list = json == null ? null : gson.<List<Entry>>fromJson(json, new TypeToken<List<Entry>>() {}.getType());
        // Never returns null: no context, no key or a null parse each give a new empty ArrayList
        // the caller may fill and pass to saveEntries.
        return list == null ? new ArrayList<>() : list;
    }

    public void saveEntries(List<Entry> entries, String key) {
        SharedPreferences p = prefs();
        // Replaces the whole list under the key; apply updates the in-memory preferences at once
        // and writes to disk in the background.
        if (p != null) p.edit().putString(key, gson.toJson(entries)).apply();
    }

    private final java.util.concurrent.CopyOnWriteArrayList<PairManager.PairListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<PairManager.PairRequest> pending = new ArrayList<>();

    public void addListener(PairManager.PairListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PairManager.PairListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps the request until the pre-roll answers it and hands it to the paired views.
     */
    public void submit(PairManager.PairRequest request) {
        // The request is stored before any listener hears of it, and pendingCount counts each
        // submit, duplicates included, until clearPending or clear.
        pending.add(request);
        for (PairManager.PairListener listener : listeners) {
            listener.onPairsReceived(request);
        }
    }

    /**
     * Tells the paired views whether the pre-roll is playing.
     */
    public void resend(PairManager.PairRequest request) {
        for (PairManager.PairListener listener : listeners) {
            listener.onPreAdPlaying(request);
        }
    }

    public int pendingCount() {
        return pending.size();
    }

    public void clearPending() {
        pending.clear();
    }

    /**
     * Also drops every listener, so views must call addListener again to hear later requests.
     */
    public void clear() {
        pending.clear();
        listeners.clear();
    }
}
