/*
 * Runs an ordered chain of authorization filters before a bridge API call. AuthChain holds the
 * pending call (apiName, params, callbackId) and its filters; each filter receives the request,
 * the response and the chain, and moves things along by calling proceed. proceed reads
 * response.code: -3, -2 and -1 send a failure callback and stop, 0 runs the call at once, and any
 * other code advances to the next filter, running the call once every filter has passed. Filters
 * run in the order they were added, and the shared currentIndex makes a chain single-use.
 */
package com.cyvenor.diana.sdk.api.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniAppJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴权相关的拦截器链
 */
public class AuthFilters {

    public static class AuthRequest {

        public AuthRequest(@NonNull final String appId,@NonNull final DianaView view) {
            this.appId = appId;
            this.jsApi = appId;
            this.view = view;
        }

        public final String appId;
        /**
         * The api being authorised; the constructor's first argument.
         */
        public final String jsApi;
        public final DianaView view;
        public AuthMsg authMsg;
    }

    public static class AuthResponse {

        public int code;
        public String message;

        public AuthResponse(final int code, final String message) {
            this.code = code;
            this.message = message;
        }
    }

    public interface AuthFilter {

        void doFilter(@NonNull final AuthRequest request, @NonNull final AuthResponse response, @NonNull final AuthChain chain);
    }

    public static class AuthChain {
        public final IBridge bridge;
        public final String apiName;
        public final String params;
        public final String callbackId;

        /**
         * Index of the next filter to run; it is advanced before doFilter is called, so a proceed
         * call made from inside a filter moves on rather than repeating it.
         */
        public int currentIndex = 0;

        public List<AuthFilter> filters = new ArrayList<>();

        public AuthChain(@NonNull final IBridge bridge, @NonNull final String apiName,@NonNull final String params,@NonNull final String callbackId) {
            this.bridge = bridge;
            this.params = params;
            this.callbackId = callbackId;
            this.apiName = apiName;
        }

        public AuthChain addFilter(AuthFilter filter) {
            filters.add(filter);
            return this;
        }

        /**
         * With two filters and code 1, the first proceed runs filter 0 (index becomes 1); its
         * proceed runs filter 1 (index becomes 2); the next proceed sees 2 equal to the size and
         * invokes the API on the process executor.
         */
        public void proceed(@NonNull final AuthRequest request, @NonNull final AuthResponse response) {

            switch (response.code) {
                case -3:
                    bridge.callback(callbackId, MiniAppJson.toJson(JsBridgeInvokeResponse.fail(apiName + " is in invoking")));
                    // 放弃此过程
                    return;
                case -2:
                    // 授权取消
                    bridge.callback(callbackId, MiniAppJson.toJson(JsBridgeInvokeResponse.fail("auth canceled")));

                    // 放弃此过程
                    return;
                case -1:
                    // 授权失败
                    String failMsg = TextUtils.isEmpty(response.message) ? "auth denied" : "auth denied, " + response.message;
                    bridge.callback(callbackId, MiniAppJson.toJson(JsBridgeInvokeResponse.fail(failMsg)));

                    // 放弃此过程
                    return;
                case 0:
                    // 授权成功
                    MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                        @Override
                        public void run() {
                            bridge.invoke(apiName, params,callbackId);
                        }
                    });
                    return;
            }

            if (currentIndex == filters.size()) {
                MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        bridge.invoke(apiName, params,callbackId);
                    }
                });
                return;
            }
            AuthFilter filter = filters.get(currentIndex);
            this.currentIndex += 1;

            filter.doFilter(request, response, this);

        }

    }

}
