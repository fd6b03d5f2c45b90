/*
 * Resolves a host name to one address string, or null to let the system resolver answer.
 */
package com.cyvenor.task.http.dns;

public interface DnsProvider {
    String resolve(String hostname);
}
