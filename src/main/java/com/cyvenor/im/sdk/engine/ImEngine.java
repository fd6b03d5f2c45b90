/*
 * Holds one process-wide thread pool for the IM SDK. The pool is created lazily with a core size
 * derived from the CPU count. shutdown stops it and drops the reference, so the next
 * getImExecutorService call builds a fresh pool.
 */
package com.cyvenor.im.sdk.engine;

import android.os.Build;

import com.cyvenor.im.sdk.base.utils.ObjectUtils;

import java.util.concurrent.ExecutorService;

public class ImEngine {

    private static final String THREADNAME = "im-thread-pool";
    /**
     * Example: 8 processors give max(4, 7) = 7 core threads, and 2 processors give the floor of 4.
     */
    public static int CORE_POOL_SIZE;
    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static ImExecutor imExecutor;

    //静态变量 线程池默认不启用debug模式
    public static boolean sThreadDebugMode = false;

    static {
        // available 返回虚拟机的最大处理器,we can adjust CORE_POOL_SIZE like this
        CORE_POOL_SIZE = Math.max(4, CPU_COUNT - 1);
        //if can not get CPU_COUNT
        if (CPU_COUNT <= 0) {
            // Fallback for when no processor count is reported: 8 on Android O and later (7 core
            // threads), otherwise 6 (5 core threads).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CPU_COUNT = 8;
            } else {
                CPU_COUNT = 6;
            }
            CORE_POOL_SIZE = Math.max(4, CPU_COUNT - 1);
        }
    }

    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Synchronized so that concurrent first calls create only one ImExecutor.
     */
    public static synchronized ExecutorService getImExecutorService() {
        if (ObjectUtils.isEmpty(imExecutor)) {
            imExecutor = new ImExecutor(CORE_POOL_SIZE, KEEP_ALIVE_SECONDS, THREADNAME);
        }
        return imExecutor.getImExecutorService();
    }

    public static synchronized void shutdown() {
        // This check goes through getImExecutorService, so a call with no existing pool first
        // creates one and then shuts it down. Setting the reference to null makes the next get
        // build a new pool.
        if (ObjectUtils.isNotEmpty(getImExecutorService())) {
            if (!imExecutor.getImExecutorService().isShutdown()) {
                imExecutor.getImExecutorService().shutdown();
            }
            imExecutor = null;
        }
    }

}
