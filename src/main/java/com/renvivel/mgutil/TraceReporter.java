/*
 * Sends an ad's trace-check URLs once the user has clicked through to its target.
 */
package com.renvivel.mgutil;

import com.teltenix.net.NetManager;

import java.util.List;

public class TraceReporter {

    /**
     * Reports the trace URLs of a click whose target URL is set; nothing is sent without one.
     */
    public static void reportTrace(String clickUrl, List<String> traceUrls) {
        if (clickUrl == null || clickUrl.isEmpty() || traceUrls == null || traceUrls.isEmpty()) {
            return;
        }
        NetManager.getInstance().getReporter().report(traceUrls);
    }

    public static void reportTrace(String clickUrl, String traceUrl) {
        if (traceUrl != null && !traceUrl.isEmpty()) {
            reportTrace(clickUrl, java.util.Collections.singletonList(traceUrl));
        }
    }
}
