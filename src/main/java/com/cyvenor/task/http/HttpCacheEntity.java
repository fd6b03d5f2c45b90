/*
 * Wraps a cached response together with its headers, the last Last-Modified value and an expiry
 * time derived from Cache-Control. updateHeaders resets the expiry on each header update. The
 * fresh flag is only recomputed when updateFresh is called, so callers must call it before reading
 * fresh.
 */
package com.cyvenor.task.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import okhttp3.CacheControl;
import okhttp3.Headers;

public class HttpCacheEntity {
    public Headers headers;
    public long expireTime;
    public HttpResponseObject response;
    public String lastModified;
    public boolean fresh;

    public HttpCacheEntity(Headers headers, HttpResponseObject response) {
        this.response = response;
        this.updateHeaders(headers);
    }

    public void updateFresh() {
        // The flag reflects the clock only at the moment of this call.
        this.fresh = this.expireTime - System.currentTimeMillis() > 0L;
    }

    public void updateHeaders(@NonNull Headers headers) {
        this.headers = headers;
        String newLastModified = headers.get("Last-Modified");
        String cacheControl = headers.get("Cache-Control");
        boolean supportMaxAge = !TextUtils.isEmpty(cacheControl) && cacheControl.contains("max-age");
        CacheControl responseCacheControl = CacheControl.parse(headers);
        // A response without Last-Modified keeps the previously stored value.
        if (newLastModified != null) {
            this.lastModified = newLastModified;
        }

        // Without a max-age the entry stays fresh for 30 seconds.
        if (!supportMaxAge && responseCacheControl.maxAgeSeconds() <= 0) {
            this.expireTime = System.currentTimeMillis() + 30000L;
        } else {
            // maxAgeSeconds() is multiplied by 1000 and added to now, so 60 gives an expiry 60000 ms ahead;
            // when the header names max-age and maxAgeSeconds() is 0, the entry expires at once.
            this.expireTime = System.currentTimeMillis() + (long)responseCacheControl.maxAgeSeconds() * 1000L;
        }

    }
}
