/*
 * Implements the authorization entry point. registerApp stores an app id. authorize validates the
 * request and picks a scope, then opens either an external app through a custom-scheme URI or an
 * in-app web screen, both aimed at the same authorization-code request URL. buildAuthUrl builds
 * that URL from the stored appId, a signed timestamp state, a per-app redirect URI and the scope.
 * The caller's listener is left in the shared MgtvUIListenerManager, where getListener can fetch
 * it. registerApp must run before authorize; otherwise authorize reports code -2 and launches
 * nothing.
 */
package com.cyvenor.open.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenor.open.sdk.api.MgtvAuthListener;
import com.cyvenor.open.sdk.api.MgtvOpenApi;
import com.cyvenor.open.sdk.auth.MgtvWebAuthActivity;
import com.cyvenor.open.sdk.data.MgtvAuthRequest;
import com.cyvenor.open.sdk.utils.MgtvAuthUtils;

import com.cyvenor.open.sdk.utils.MgtvSdkLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MgtvOpenApiImpl implements MgtvOpenApi {
    public String appId;

    @Override
    public void registerApp(String appId) {
        this.appId = appId;
    }

    @Override
    public void authorize(Activity activity, MgtvAuthRequest request, MgtvAuthListener listener) {
        // Validation keeps a single error text, and a null request is checked first. If the
        // request is null and appId is also empty, only "request null" is reported. The listener,
        // when present, gets code -2 and nothing is launched.
        String err = null;
        if (request == null) {
            err = "request null";
        } else if (TextUtils.isEmpty(appId)) {
            err = "appId null";
        }

        if (err != null) {
            if (listener != null) {
                listener.onError(-2, err);
            }
            return;
        }

        String scope = request.scope;
        // A null or empty scope falls back to basic.
        if (TextUtils.isEmpty(scope)) {
            scope = "basic";
        }
        // forceLogin skips the installed-package check and always goes to the web screen;
        // otherwise the external app is preferred when its package is found.
        if (!request.forceLogin && isImgoInstalled(activity)) {
            launchImgoScheme(activity, scope);
        } else {
            launchWebAuth(activity, scope);
        }
        // The listener is stored after the launch. Storing replaces any listener from an earlier
        // authorize call, and a null listener clears it.
        MgtvUIListenerManager.getInstance().setListener(listener);
    }

    @Override
    public void setDebugMode(boolean enabled) {
        MgtvSdkLog.setEnabled(enabled);
    }

    /**
     * If encoding throws, the exception is printed and the input comes back unencoded.
     */
    public final String urlEncode(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public final String buildRedirectUri() {
        String originUri = "imgoauth" + appId + "://authLogin";
        return urlEncode(originUri);
    }

    /**
     * The state is the current millisecond time, a dot, then a hex HMAC of that time string;
     * MgtvAuthUtils.verifyState checks exactly this shape.
     */
    public final String generateState() {
        String ts = String.valueOf(System.currentTimeMillis());
        return ts + "." + MgtvAuthUtils.signState(ts);
    }

    /**
     * A HashMap has no fixed iteration order, so parameter order in the query may vary; only
     * redirect_uri arrives pre-encoded.
     */
    public final String buildAuthUrl(String scope) {
        Map<String, String> args = new HashMap<>();
        args.put("state", generateState());
        args.put("client_id", appId);
        args.put("redirect_uri", buildRedirectUri());
        args.put("scope", scope);
        args.put("from", "mglogin_" + appId);
        args.put("response_type", "code");
        String loginUrl = "https://auth.videoservice.example/oauth2/authorize?" + MgtvAuthUtils.buildQueryString(args);
        MgtvSdkLog.log("login url: " + loginUrl);
        return loginUrl;
    }

    public boolean isImgoInstalled(Context context) {
        try {
            return MgtvAuthUtils.isPackageInstalled(context, "com.rallerel.imgo.activity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The whole authorize URL is encoded again so it travels as one url parameter of the scheme
     * URI. A launch failure, such as no activity handling the scheme, is printed and the web
     * screen is opened instead.
     */
    public final void launchImgoScheme(Activity activity, String scope) {
        try {
            Uri uri = Uri.parse("imgotv://webview?url=" + urlEncode(buildAuthUrl(scope)));

            Intent intent = new Intent();
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            launchWebAuth(activity, scope);
        }
    }

    /**
     * Failures opening the web screen are printed and swallowed.
     */
    public final void launchWebAuth(Activity activity, String scope) {
        try {
            MgtvWebAuthActivity.start(activity, buildAuthUrl(scope));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
