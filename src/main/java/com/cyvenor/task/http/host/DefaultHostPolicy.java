/*
 * Host policy of a request: the default keeps the URL's own host.
 */
package com.cyvenor.task.http.host;

public class DefaultHostPolicy {
    public String resolveUrl(String url) {
        return url;
    }
}
