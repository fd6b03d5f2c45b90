/*
 * Fires the ad SDK's tracking and error URLs: one GET each, in the background, result ignored.
 */
package com.teltenix.report.sender;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlReporter {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One worker thread sends the URLs one at a time in submission order, so a slow URL delays
     * every URL queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void report(final List<String> urls) {
        if (urls == null) return;
        for (String url : urls) {
            reportUrl(url);
        }
    }

    public void report(String url) {
        reportUrl(url);
    }

    public void send(List<String> urls) {
        report(urls);
    }

    public void reportUrls(List<String> urls) {
        report(urls);
    }

    public void reportUrl(final String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the Response even though its body is never read.
                try (Response ignored = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // the answer of a tracking URL is not read
                } catch (Exception e) {
                    // A failed request is only printed; it is not retried.
                    e.printStackTrace();
                }
            }
        });
    }
}
