/*
 * Turns a Resource into callback calls by its status, always posting the calls through
 * ThreadManager instead of running them on the caller's thread.
 */
package net.melvinor;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cyvenor.groot.arch.thread.ThreadManager;
import com.cyvenor.groot.base.net.Resource;
import com.cyvenor.groot.base.net.Status;
import com.cyvenor.groot.voice.net.IParserSource;
import com.cyvenor.groot.voice.net.OnResourceParseCallback;

public final class ResourceParser {

    public static void parse(
            IParserSource source,
            Resource resource,
            @NonNull OnResourceParseCallback callback) {
        // A null resource produces no callback at all.
        if (null == resource) {
            return;
        }
        if (resource.status == Status.SUCCESS) {
            ThreadManager.getInstance().post(() -> {
                callback.onStart();
                callback.onSuccess(resource.data);
            });
        } else if (resource.status == Status.ERROR) {
            ThreadManager.getInstance().post(() -> {
                callback.onStart();
                // The error is logged only while callback.ready is false; onError is called either
                // way, after onStart.
                if (!callback.ready) {
                    Log.e("parseResource", resource.getMessage());
                }
                callback.onError(resource.errorCode, resource.getMessage());
            });
        } else if (resource.status == Status.LOADING) {
            // Loading delivers cached data without onStart; any other status is ignored.
            ThreadManager.getInstance().post(() -> callback.onCache(resource.data));
        }
    }
}
