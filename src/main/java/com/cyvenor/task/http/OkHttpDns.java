/*
 * Lets OkHttp resolve host names through a DnsProvider first, turning its single answer into
 * addresses and falling back to the system resolver when the provider returns null.
 */
package com.cyvenor.task.http;

import android.util.Log;

import com.cyvenor.task.http.dns.DnsProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    /**
     * Must be assigned before the first lookup; lookup dereferences it without a check, so a null
     * provider throws NullPointerException.
     */
    public DnsProvider dnsProvider;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Log.e("jdoe", "lookup:" + hostname);
        String resolved = dnsProvider.resolve(hostname);
        Log.e("jdoe", "lookup result:" + resolved);
        if (resolved != null) {
            List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(resolved));
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
            return inetAddresses;
        }
        // Fall back to the system resolver when the provider has no answer
        return Dns.SYSTEM.lookup(hostname);
    }
}
