/*
 * Base callback for push HTTP requests: failures go to the library's default handling, while cache
 * previews and successes do nothing unless a subclass overrides them.
 */
package com.mirevio.soa.push.net;

import androidx.annotation.Nullable;

import com.cyvenor.task.http.HttpCallBack;

public class SoaHttpCallBack<T> extends HttpCallBack<T> {

    @Override
    public void failed(@Nullable T t, int errCode, int failedType, @Nullable String msg, @Nullable Throwable e) {
        super.failed(t, errCode, failedType, msg, e);
    }

    @Override
    public void previewCache(T t) {

    }

    @Override
    public void success(T t) {

    }
}
