/*
 * Holds one shared, static, bounded deque that stores at most 20 HTTP request objects.
 */
package com.cyvenor.task.db;

import com.cyvenor.task.http.HttpRequestObject;

import java.util.concurrent.LinkedBlockingDeque;

public class ResumeHttpTaskControl {
    public static LinkedBlockingDeque<HttpRequestObject> requestQueue = new LinkedBlockingDeque<>(20);
}
