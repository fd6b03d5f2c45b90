/*
 * Keeps one process-wide analyzer that collects a trace bean per method name and reports matches
 * to an optional callback. Callers test a name against the substring filters with matchesFilter,
 * then fetch or create its bean with getTraceBean and may call notifyCallBack. The trace map is
 * created lazily on first lookup. No member is synchronized, so concurrent callers share unguarded
 * state.
 */
package com.cyvenor.task.http;

import android.text.TextUtils;

import com.cyvenor.task.http.data.NetworkTraceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpAnalyzer {
    public Map<String, NetworkTraceBean> traceBeans;
    public AnalyzerCallBack callBack;
    public List<String> urlFilters;
    public static boolean enabled = true;

    public static HttpAnalyzer getInstance() {
        return SingleHolder.getInstance();
    }

    /**
     * Repeated calls with the same name return the same bean, so trace data for that name builds
     * up across calls.
     */
    public NetworkTraceBean getTraceBean(String methodName) {
        if (traceBeans == null) {
            traceBeans = new HashMap<>();
        }
        if (traceBeans.containsKey(methodName)) {
            return traceBeans.get(methodName);
        } else {
            NetworkTraceBean networkTraceBean = new NetworkTraceBean();
            networkTraceBean.setMethodName(methodName);
            traceBeans.put(methodName, networkTraceBean);
            return networkTraceBean;
        }
    }

    public void notifyCallBack(String methodName) {
        if (callBack != null) {
            callBack.onMatched(methodName);
        }
    }

    public boolean matchesFilter(String methodName) {
        // Returns false when analysis is disabled, when no filters are set or when the name is
        // empty; for example, the filter "login" matches "user/login/v2".
        if (enabled && urlFilters != null && !TextUtils.isEmpty(methodName)) {
            for (String filter : urlFilters) {
                // Empty filters are skipped, so they never match.
                if (!TextUtils.isEmpty(filter) && methodName.contains(filter)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface AnalyzerCallBack {
        void onMatched(String methodName);
    }

    public static class SingleHolder {
        public static HttpAnalyzer instance = new HttpAnalyzer();

        public static HttpAnalyzer getInstance() {
            return instance;
        }
    }
}
