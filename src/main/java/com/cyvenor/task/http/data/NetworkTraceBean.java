/*
 * Timing trace of one OkHttp call as MgtvEventListener records it: the time of each event, the
 * phase durations computed from them, and the URL, DNS answer and remote endpoint.
 */
package com.cyvenor.task.http.data;

import com.cyvenor.json.JsonInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event constants are keys of eventTimes, and the duration constants are keys of durations.
 * Both maps are final and handed out by reference, so callers fill them through the getters.
 */
public class NetworkTraceBean implements JsonInterface {
    /**
     * Every event key except dnsFailed spells the name of an OkHttp EventListener callback, so a
     * listener can use its callback's name as the key.
     */
    public static final String CALL_START = "callStart";
    public static final String CALL_END = "callEnd";
    public static final String CALL_FAILED = "callFailed";
    public static final String DNS_START = "dnsStart";
    public static final String DNS_END = "dnsEnd";
    public static final String DNS_FAILED = "dnsFailed";
    public static final String CONNECT_START = "connectStart";
    public static final String CONNECT_END = "connectEnd";
    public static final String CONNECT_FAILED = "connectFailed";
    public static final String SECURE_CONNECT_START = "secureConnectStart";
    public static final String SECURE_CONNECT_END = "secureConnectEnd";
    public static final String REQUEST_HEADERS_START = "requestHeadersStart";
    public static final String REQUEST_HEADERS_END = "requestHeadersEnd";
    public static final String REQUEST_BODY_START = "requestBodyStart";
    public static final String REQUEST_BODY_END = "requestBodyEnd";
    public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    public static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
    public static final String RESPONSE_BODY_START = "responseBodyStart";
    public static final String RESPONSE_BODY_END = "responseBodyEnd";

    /**
     * These keys are distinct from the event keys, so a duration and an event time never share a
     * key.
     */
    public static final String CALL_DURATION = "callDuration";
    public static final String DNS_DURATION = "dnsDuration";
    public static final String CONNECT_DURATION = "connectDuration";
    public static final String SECURE_CONNECT_DURATION = "secureConnectDuration";
    public static final String REQUEST_HEADERS_DURATION = "requestHeadersDuration";
    public static final String REQUEST_BODY_DURATION = "requestBodyDuration";
    public static final String RESPONSE_HEADERS_DURATION = "responseHeadersDuration";
    public static final String RESPONSE_BODY_DURATION = "responseBodyDuration";

    private String methodName;
    private String url;
    private String remoteIp;
    private String remotePort;
    /**
     * Stays null until a DNS answer is set.
     */
    private List<String> dnsIps;
    /**
     * Because this is a HashMap, a repeated event overwrites the earlier time, and iteration does
     * not follow event order.
     */
    private final Map<String, Long> eventTimes = new HashMap<>();
    private final Map<String, Long> durations = new HashMap<>();

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(String remotePort) {
        this.remotePort = remotePort;
    }

    public List<String> getDnsIps() {
        return dnsIps;
    }

    public void setDnsIps(List<String> dnsIps) {
        this.dnsIps = dnsIps;
    }

    /**
     * Returns the live map, so the caller's changes are what the bean holds and what its JSON
     * output shows.
     */
    public Map<String, Long> getEventTimes() {
        return eventTimes;
    }

    public Map<String, Long> getDurations() {
        return durations;
    }
}
