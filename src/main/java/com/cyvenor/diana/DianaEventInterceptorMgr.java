/*
 * Keeps a process-wide list of interceptors that Diana.sendToDianaApp consults before delivering a
 * host event; any interceptor that returns true stops the delivery.
 */
package com.cyvenor.diana;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DianaEventInterceptorMgr {

    /**
     * A synchronized list, so add and remove can come from any thread. The same interceptor may be
     * added twice, and remove drops one occurrence.
     */
    public static List<IDianaEventInterceptor> interceptors = Collections.synchronizedList(new ArrayList<IDianaEventInterceptor>());

    public static void addInterceptor(IDianaEventInterceptor interceptor) {
        if (interceptor != null) {
            try {
                interceptors.add(interceptor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeInterceptor(IDianaEventInterceptor interceptor) {
        if (interceptor != null) {
            try {
                interceptors.remove(interceptor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean shouldIntercept(String uuid, String event, String payload) {
        boolean ret = false;
        try {
            // Stops at the first interceptor that returns true. An exception during the scan is
            // printed and false is returned, so the event is then delivered.
            for (IDianaEventInterceptor interceptor : new ArrayList<IDianaEventInterceptor>(interceptors)) {
                boolean curRet = interceptor.intercept(uuid, event, payload);
                if (curRet == true) {
                    ret = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
