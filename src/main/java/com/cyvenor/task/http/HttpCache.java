/*
 * Disk cache for HTTP responses under the app cache directory, with one file per request named by
 * Utility.md5 of a key built from the URL and its stable parameters. contains, get and put each
 * recompute that path, so excluded keys must be added before entries are written, or later lookups
 * would miss them. Binary bodies are copied byte for byte through a channel. All other responses
 * are stored as class-tagged JSON and parsed back the same way.
 */
package com.cyvenor.task.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cyvenor.json.JsonUtil;
import com.cyvenor.task.TaskCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class HttpCache implements TaskCache<HttpRequestObject, HttpResponseObject> {
    /**
     * Parameter names added here are dropped from cache keys in addition to the fixed volatile
     * ones; duplicates collapse in the set.
     */
    public final Collection<String> excludedKeys = new HashSet<>();
    public Context context;

    public HttpCache(@NonNull Context context) {
        // Stores the application context, which lives as long as the process, instead of the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    public void addExcludedKeys(@Nullable Collection<String> keys) {
        if (keys != null && !keys.isEmpty()) {
            this.excludedKeys.addAll(keys);
        }

    }

    public final File getCacheFile(HttpRequestObject request) {
        File dir = new File(this.context.getCacheDir(), "http_cache");
        // The result is ignored; if the folder cannot be made, the failure only shows up later
        // when a file is opened.
        this.ensureDirectory(dir);
        return new File(dir, Utility.md5(this.buildCacheKey(request)));
    }

    public String buildCacheKey(HttpRequestObject request) {
        // With no params the key is the URL alone.
        StringBuilder builder = new StringBuilder(request.url);
        if (request.params != null) {
            for (HttpParams.Type type : HttpParams.Type.values()) {
                // Each parameter type adds one || separator even when it has no entries, and kept
                // entries follow each other with no separator, so a=1 then b=2 gives a=1b=2.
                builder.append("||");
                for (Map.Entry<String, String> entry : request.params.getParams(type).entrySet()) {
                    if (this.shouldIncludeParam(entry.getKey())) {
                        builder.append(entry.getKey()).append("=").append(entry.getValue());
                    }
                }
            }
        }

        return builder.toString();
    }

    @Override
    @WorkerThread
    public boolean contains(HttpRequestObject key) {
        File f = this.getCacheFile(key);
        return f.exists();
    }

    // Volatile request parameters and excluded keys are left out of the cache key.
    public boolean shouldIncludeParam(String paramKey) {
        switch (paramKey) {
            case "app_version":
            case "network_type":
            case "seqId":
            case "appVersion":
                return false;
            default:
                return !this.excludedKeys.contains(paramKey);
        }
    }

    public final boolean ensureDirectory(File dir) {
        // mkdirs returns false when the folder already exists, so the isDirectory check covers
        // that case.
        return dir != null && (dir.mkdirs() || dir.isDirectory());
    }

    @Override
    @WorkerThread
    public HttpResponseObject get(HttpRequestObject key) {
        File f = this.getCacheFile(key);
        HttpResponseObject result;
        // The request's channel decides the format: with a channel the file is read as raw bytes,
        // and without one it is parsed as JSON.
        if (key.channel != null) {
            result = new HttpResponseObject();
            byte[] buff = new byte[16384];
            FileInputStream in = null;
            OutputStream out = null;

            try {
                in = new FileInputStream(f);
                // createOutputStream replaces the channel's buffer, so the cached bytes overwrite
                // anything the channel held before.
                out = key.channel.createOutputStream();

                int n;
                while(-1 != (n = in.read(buff))) {
                    out.write(buff, 0, n);
                }

                // This is set only after a full copy; if the file is missing or a read fails, a
                // non-null result with no channel is returned.
                result.channel = key.channel;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utility.closeQuietly(in);
                Utility.closeQuietly(out);
            }
        } else {
            result = JsonUtil.fromJsonTyped(Utility.readFile(f), HttpResponseObject.class);
        }

        return result;
    }

    @Override
    @WorkerThread
    public void put(HttpRequestObject key, HttpResponseObject value) {
        File f = this.getCacheFile(key);
        HttpBinaryChannel channel = value.channel;
        // Here the response's channel picks the format, while get checks the request's channel, so
        // the two must agree for a read to match a write.
        if (channel != null) {
            byte[] buff = new byte[16384];
            InputStream in = null;
            OutputStream out = null;

            try {
                in = channel.toInputStream();
                // FileOutputStream truncates an existing file, so a put replaces the earlier
                // entry.
                out = new FileOutputStream(f);

                int n;
                while(-1 != (n = in.read(buff))) {
                    out.write(buff, 0, n);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utility.closeQuietly(in);
                Utility.closeQuietly(out);
            }
        } else {
            // The JSON is written with class information so that get can rebuild an
            // HttpResponseObject from it.
            Utility.writeFile(JsonUtil.toJsonWithClass(value, HttpResponseObject.class), f);
        }

    }
}
