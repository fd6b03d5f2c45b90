/*
 * Records okhttp call-lifecycle timings for network tracing. Each instance takes a unique callId
 * from a shared counter. Every hook stores the elapsedRealtime of its event, plus the URL, DNS
 * addresses and remote endpoint where available, in the HttpAnalyzer trace entry for that id. When
 * the call ends or fails, computeTimings turns pairs of event times into phase durations in the
 * same entry. Because all data is keyed by callId, one instance must serve exactly one call, and
 * the factory does this by creating a new listener per call.
 */
package com.cyvenor.task;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.cyvenor.task.http.HttpAnalyzer;
import com.cyvenor.task.http.data.NetworkTraceBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc: 事件监听
 */
public class MgtvEventListener extends EventListener {

    /**
     * Shared by all listeners; getAndIncrement hands out 1, 2, 3 and so on, with no duplicates
     * even across threads.
     */
    public static AtomicLong idGenerator = new AtomicLong(1);
    public String callId;

    public MgtvEventListener() {
        callId = String.valueOf(idGenerator.getAndIncrement());
    }

    public String getCallId() {
        return callId;
    }

    /**
     * Stamps CALL_START and stores the request URL string taken from the call.
     */
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEvent(NetworkTraceBean.CALL_START);
        recordRequestUrl(call.request().url().toString());
    }

    /**
     * Stamps CALL_END before computing durations, so the end time is already present when
     * computeTimings reads it.
     */
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEvent(NetworkTraceBean.CALL_END);
        computeTimings();
    }

    /**
     * The failure path stamps CALL_FAILED instead of CALL_END; computeTimings then uses it to
     * close the call span.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        recordEvent(NetworkTraceBean.CALL_FAILED);
        computeTimings();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent(NetworkTraceBean.DNS_START);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddresses) {
        super.dnsEnd(call, domainName, inetAddresses);
        // A null or empty address list, or a null first address, counts as DNS_FAILED, and DNS_END
        // stays unset.
        if (inetAddresses == null || inetAddresses.size() == 0 || inetAddresses.get(0) == null) {
            recordEvent(NetworkTraceBean.DNS_FAILED);
        } else {
            recordEvent(NetworkTraceBean.DNS_END);
            // Null entries are skipped, and the list is stored only when at least one address
            // remains.
            List<String>  ips = new ArrayList<>();
            for (InetAddress address : inetAddresses) {
                if (address != null) {
                    ips.add(address.getHostAddress());
                }
            }

            if (ips.size() > 0) {
                recordDnsResult(ips);
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent(NetworkTraceBean.CONNECT_START);
        // The port is recorded even for an unresolved address; the IP is recorded only when an
        // InetAddress exists.
        if (inetSocketAddress != null) {
            recordRemotePort(String.valueOf(inetSocketAddress.getPort()));

            if (inetSocketAddress.getAddress() != null) {
                recordRemoteIp(inetSocketAddress.getAddress().getHostAddress());
            }
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent(NetworkTraceBean.CONNECT_END);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEvent(NetworkTraceBean.CONNECT_FAILED);
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent(NetworkTraceBean.SECURE_CONNECT_END);
    }

    /**
     * Stamps SECURE_CONNECT_START; computeTimings pairs it with the time set in secureConnectEnd.
     */
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent(NetworkTraceBean.SECURE_CONNECT_START);
    }

    /**
     * Each hook from here down stamps one event time. Their start and end pairs feed the request
     * and response header and body durations.
     */
    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent(NetworkTraceBean.REQUEST_BODY_START);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEvent(NetworkTraceBean.REQUEST_BODY_END);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent(NetworkTraceBean.REQUEST_HEADERS_START);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEvent(NetworkTraceBean.REQUEST_HEADERS_END);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent(NetworkTraceBean.RESPONSE_HEADERS_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEvent(NetworkTraceBean.RESPONSE_HEADERS_END);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent(NetworkTraceBean.RESPONSE_BODY_START);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent(NetworkTraceBean.RESPONSE_BODY_END);
    }

    /**
     * elapsedRealtime is monotonic and unaffected by wall-clock changes, so durations between
     * events that occur in order are never negative.
     */
    public final void recordEvent(String eventType) {
        HttpAnalyzer.getInstance().getTraceBean(callId).getEventTimes().put(eventType, SystemClock.elapsedRealtime());
    }

    public final void recordRemoteIp(String ip) {
        HttpAnalyzer.getInstance().getTraceBean(callId).setRemoteIp(ip);
    }

    public final void recordRemotePort(String port) {
        HttpAnalyzer.getInstance().getTraceBean(callId).setRemotePort(port);
    }

    public final void recordRequestUrl(String url) {
        HttpAnalyzer.getInstance().getTraceBean(callId).setUrl(url);
    }

    public final void recordDnsResult(List<String> ips) {
        HttpAnalyzer.getInstance().getTraceBean(callId).setDnsIps(ips);
    }

    /**
     * 开始指标计算
     */
    public final void computeTimings() {
        // Reads this call's event times and writes each phase duration into the entry's duration
        // map; any phase missing its start or end gets 0.
        NetworkTraceBean traceBean = HttpAnalyzer.getInstance().getTraceBean(callId);
        Map<String, Long> times = traceBean.getEventTimes();
        Map<String, Long> timings = traceBean.getDurations();

        long dnsPrepareTime;
        // The call span ends at CALL_END when present, otherwise at CALL_FAILED. Example: a start
        // of 1000 and a failure at 1450 give 450.
        if (times.get(NetworkTraceBean.CALL_END) != null) {
            dnsPrepareTime = durationBetween(times, NetworkTraceBean.CALL_START, NetworkTraceBean.CALL_END);
        } else {
            dnsPrepareTime = durationBetween(times, NetworkTraceBean.CALL_START, NetworkTraceBean.CALL_FAILED);
        }
        timings.put(NetworkTraceBean.CALL_DURATION, dnsPrepareTime);

        long dnsTime;
        // DNS and connect use the same choice between the end event and the failed event; a call
        // with no DNS events gets 0.
        if (times.get(NetworkTraceBean.DNS_END) != null) {
            dnsTime = durationBetween(times, NetworkTraceBean.DNS_START, NetworkTraceBean.DNS_END);
        } else {
            dnsTime = durationBetween(times, NetworkTraceBean.DNS_START, NetworkTraceBean.DNS_FAILED);
        }
        timings.put(NetworkTraceBean.DNS_DURATION, dnsTime);

        // Secure connect has no failure event, so an unfinished handshake yields 0.
        long connectionPrepare = durationBetween(times, NetworkTraceBean.SECURE_CONNECT_START, NetworkTraceBean.SECURE_CONNECT_END);
        timings.put(NetworkTraceBean.SECURE_CONNECT_DURATION, connectionPrepare);

        long connectTime;
        if (times.get(NetworkTraceBean.CONNECT_END) != null) {
            connectTime = durationBetween(times, NetworkTraceBean.CONNECT_START, NetworkTraceBean.CONNECT_END);
        } else {
            connectTime = durationBetween(times, NetworkTraceBean.CONNECT_START, NetworkTraceBean.CONNECT_FAILED);
        }
        timings.put(NetworkTraceBean.CONNECT_DURATION, connectTime);

        long requestHeadTime = durationBetween(times, NetworkTraceBean.REQUEST_HEADERS_START, NetworkTraceBean.REQUEST_HEADERS_END);
        timings.put(NetworkTraceBean.REQUEST_HEADERS_DURATION, requestHeadTime);

        long requestBodyTime = durationBetween(times, NetworkTraceBean.REQUEST_BODY_START, NetworkTraceBean.REQUEST_BODY_END);
        timings.put(NetworkTraceBean.REQUEST_BODY_DURATION, requestBodyTime);

        long responseHeadTime = durationBetween(times, NetworkTraceBean.RESPONSE_HEADERS_START, NetworkTraceBean.RESPONSE_HEADERS_END);
        timings.put(NetworkTraceBean.RESPONSE_HEADERS_DURATION, responseHeadTime);

        long responseBodyTime = durationBetween(times, NetworkTraceBean.RESPONSE_BODY_START, NetworkTraceBean.RESPONSE_BODY_END);
        timings.put(NetworkTraceBean.RESPONSE_BODY_DURATION, responseBodyTime);
    }

    /**
     * 获取两个耗时指标之间的时长
     */
    public static long durationBetween(Map<String, Long> times, String startKey, String endKey) {
        // Both keys must be present or the result is 0. Example: times {A=100, B=160} give 60 from
        // A to B, and 0 when B is absent.
        if (times.containsKey(startKey) && times.containsKey(endKey)) {
            Long endTime = times.get(endKey);
            Long startTime = times.get(startKey);
            return endTime - startTime;
        }

        return 0;
    }
}
