/*
 * Links an asynchronous OkHttp call to the download flow. A failure goes straight to onError, and
 * a response goes to the helper's writeResponse with the stored url, path and callback. All four
 * fields must be set before the call is enqueued.
 */
package com.cyvenor.diana.sdk.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadResponseCallback implements Callback {
    public OkHttpDownloadHelper.DownloadCallback callback;
    public String path;
    public String url;
    public OkHttpDownloadHelper helper;

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(path, url, "" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        helper.writeResponse(url, path, call, response, callback);
    }
}
