/*
 * Stand-in for a GDT plugin type: the background executor plugin work runs on.
 */
package com.qq.ads.comm.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
