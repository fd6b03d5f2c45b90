/*
 * Creates one okhttp ConnectionPool when the class loads and exposes it as a static field for
 * shared use.
 */
package com.cyvenor.task;

import okhttp3.ConnectionPool;

/**
 * 提供ConnectionPool
 */
public class ConnectionPoolUtil {
    public static ConnectionPool connectionPool;
    static {
        connectionPool = new ConnectionPool();
    }
}
