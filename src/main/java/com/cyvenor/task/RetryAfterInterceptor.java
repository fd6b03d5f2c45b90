/*
 * Tracks hosts that answered 503 with a Retry-After delay and tells callers whether to hold back
 * new requests to them. shouldRetryAfter inspects a finished response and stores an entry keyed
 * by URL host. shouldIntercept checks a new URL against those entries and drops any whose delay
 * has passed. Both do nothing unless the static enabled flag is set. The map belongs to one shared
 * instance and is created on the first store.
 */
package com.cyvenor.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.task.http.HttpTraceObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class RetryAfterInterceptor {

    /**
     * False by default; while it is false, both checks return false and nothing is stored.
     */
    public static boolean enabled;

    /**
     * Keyed by host alone, so all paths and schemes on a host share one entry; it stays null until
     * the first entry is stored.
     */
    public Map<String, RetryAfterEntity> entities = null;

    public static class SingletonHolder {
        public static RetryAfterInterceptor instance = new RetryAfterInterceptor();

        public static RetryAfterInterceptor getInstance() {
            return instance;
        }
    }

    public static RetryAfterInterceptor getInstance() {
        return SingletonHolder.getInstance();
    }

    private RetryAfterInterceptor() {

    }

    /**
     * 存入host为key，Retry-After等头信息为value的缓存信息
     * @param entity Retry-After的header实体
     */
    public final synchronized void storeEntity(RetryAfterEntity entity) {
        // A null entity, or a URL with no host, is ignored. A new entity for a host replaces the
        // old one and restarts its window.
        if (entity != null) {
            String host = extractHost(entity.url);
            if (!TextUtils.isEmpty(host)) {
                if (entities == null) {
                    entities = new HashMap();
                }

                if (entities.containsKey(host)) {
                    entities.remove(host);
                }
                entities.put(host, entity);
            }
        }
    }

    /**
     * 抽取url中的host
     */
    public final String extractHost(String url) {
        // Empty input yields null, and a URL without an authority, such as a relative path, also
        // yields a null host.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        if (uri != null) {
            return uri.getHost();
        }
        return null;
    }

    /**
     * 获取url对应的缓存信息
     */
    public final synchronized RetryAfterEntity getEntity(String url) {
        String host = extractHost(url);
        if (!TextUtils.isEmpty(host)) {
            if (entities != null && entities.containsKey(host)) {
                return entities.get(host);
            }
        }
        return null;
    }

    /**
     * 根据url清除缓存信息
     */
    public final synchronized void removeEntity(String url) {
        String host = extractHost(url);
        if (!TextUtils.isEmpty(host)) {
            if (entities != null && entities.containsKey(host)) {
                entities.remove(host);
            }
        }
    }

    public boolean shouldRetryAfter(HttpTraceObject traceObject) {
        // Only a 503 status is considered. Retry-After 600 is capped at 300. A value of 0, a
        // negative number or a non-numeric value such as an HTTP date leaves retryAfter at or
        // below 0, and nothing is stored.
        if (enabled && traceObject != null && traceObject.getStatusCode() == 503) {
            Headers headers = traceObject.getHeaders();
            if (headers != null) {
                int retryAfter = 0;
                String serviceName = "";
                try {
                    if (!TextUtils.isEmpty(headers.get("Retry-After"))) {
                        retryAfter = Integer.parseInt(headers.get("Retry-After"));
                        // Retry-After取最大值为300s（5min）
                        retryAfter = Math.min(retryAfter, 300);
                    }
                    if (!TextUtils.isEmpty(headers.get("MGTV-Service-Name"))) {
                        // The service name is URL-decoded as UTF-8; a decode failure leaves it
                        // empty but keeps a delay that was already parsed.
                        serviceName = URLDecoder.decode(headers.get("MGTV-Service-Name"), "UTF-8");
                    }
                } catch (Exception e) {
                    // A malformed header leaves the defaults in place.
                }
                if (retryAfter > 0) {
                    RetryAfterEntity entity = new RetryAfterEntity();
                    // Wall-clock time, which shouldIntercept later compares against the same
                    // clock.
                    entity.timestamp = System.currentTimeMillis();
                    entity.retryAfterSeconds = retryAfter;
                    entity.url = traceObject.getUrl();
                    entity.serviceName = serviceName;
                    storeEntity(entity);
                    Log.e("RetryAfterInterceptor", "shouldRetryAfter() = true, url = " + traceObject.getUrl());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断该url是否在Retry-After有效时间内
     * 若有效，返回true；若无效，将缓存信息remove掉
     */
    public boolean shouldIntercept(String url) {
        if (!enabled) {
            return false;
        }

        RetryAfterEntity entity = getEntity(url);
        if (entity != null) {
            int retryAfter = entity.retryAfterSeconds;
            long timestamp = entity.timestamp;
            // An entry with a non-positive delay or timestamp never intercepts and stays in the
            // map.
            if (retryAfter > 0 && timestamp > 0) {
                long duration = System.currentTimeMillis() - timestamp;
                // Whole elapsed seconds are compared. With a 30 s delay, a check 30,999 ms later
                // gives 30, so the request is still intercepted; at 31,000 ms it gives 31, the
                // entry is removed and the request passes.
                if (duration / 1000 > retryAfter) {
                    removeEntity(url);
                    return false;
                }

                Log.e("RetryAfterInterceptor", "shouldIntercept() = true, url = " + url);
                return true;
            }
        }

        return false;
    }

}
