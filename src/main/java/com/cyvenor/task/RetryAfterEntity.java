/*
 * One stored 503 response: the wall-clock time it was stored, the retry delay in seconds, the URL
 * and the service name.
 */
package com.cyvenor.task;

public class RetryAfterEntity {
    public long timestamp;
    public int retryAfterSeconds;
    public String url;
    public String serviceName;
}
