/*
 * Process-wide registry that maps each app id to its UploadTaskManager and hands out numeric
 * upload task ids. UploadModule registers managers, and UploadTask and UploadModule look them up
 * to remove or find tasks.
 */
package com.cyvenor.diana.sdk.api.network;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class UploadHelper {
    /**
     * incrementAndGet runs before the first id is returned, so ids start at 2.
     */
    public static AtomicInteger idCounter = new AtomicInteger(1);
    public HashMap<String, UploadTaskManager> managers = new HashMap<>();

    public static class Singleton {
        public static UploadHelper instance = new UploadHelper();

        public static UploadHelper getInstance() {
            return instance;
        }
    }

    private UploadHelper() {
    }

    public static UploadHelper getInstance() {
        return Singleton.getInstance();
    }

    public static int nextId() {
        return idCounter.incrementAndGet();
    }

    /**
     * Returns null when no manager has been registered for the app yet.
     */
    public final UploadTaskManager getManager(String appId) {
        if (managers.containsKey(appId)) {
            return managers.get(appId);
        }
        return null;
    }

    public final void removeTask(String appId, UploadTask task) {
        UploadTaskManager manager = getManager(appId);
        if (manager != null) {
            manager.tasks.remove(task);
        }
    }
}
