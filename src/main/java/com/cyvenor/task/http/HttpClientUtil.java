/*
 * Builds one process-wide OkHttpClient and keeps it in static fields, along with the
 * ConnectivityManager used for connectivity checks and the config the client was built from. init
 * must run first, on the main thread. It creates the builder and hands it to applyConfig when a
 * config is given. It then appends a NetworkAntiTamperingInterceptor and builds the client.
 * applyConfig also passes the config's executor to TaskManager and stores the config, so getConfig
 * and getClient return null until init has done its work.
 */
package com.cyvenor.task.http;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvenor.task.MgtvEventListenerFactory;
import com.cyvenor.task.TaskManager;
import com.cyvenor.task.http.intercepter.NetworkAntiTamperingInterceptor;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientUtil {
    /**
     * Set only by applyConfig, so it stays null if init was given a null config.
     */
    public static NetworkModuleConfig config;
    /**
     * Built once by init and null until then; it is never rebuilt, because init does nothing once
     * it is non-null.
     */
    public static OkHttpClient client;
    public static ConnectivityManager connectivityManager;

    public static class NetworkModuleConfig {
        public ArrayList<Interceptor> interceptors = new ArrayList();
        public ArrayList<Interceptor> networkInterceptors = new ArrayList();
        public HashMap<String, String> headers = new HashMap();
        public HashMap<String, String> extraParams = new HashMap();
        public String userAgent = "okhttp/exampleapp";
        /**
         * Passed to TaskManager.setExecutorService as it stands, even when left null.
         */
        public ExecutorService executor;
        public boolean trustAll = false;
        public boolean verbose = false;
        public CookieJar cookieJar;

        public static ExecutorService getExecutor(NetworkModuleConfig config) {
            return config.executor;
        }

        public static ArrayList getInterceptors(NetworkModuleConfig config) {
            return config.interceptors;
        }

        public static String getUserAgent(NetworkModuleConfig config) {
            return config.userAgent;
        }

        public static ArrayList getNetworkInterceptors(NetworkModuleConfig config) {
            return config.networkInterceptors;
        }

        public static CookieJar getCookieJar(NetworkModuleConfig config) {
            return config.cookieJar;
        }

        public static boolean isTrustAll(NetworkModuleConfig config) {
            return config.trustAll;
        }

        /**
         * Null interceptors are dropped here, but adding straight to the public list skips that
         * check.
         */
        public NetworkModuleConfig addNetworkInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                this.networkInterceptors.add(interceptor);
            }
            return this;
        }

        public boolean isVerbose() {
            return this.verbose;
        }

        public NetworkModuleConfig setTrustAll(boolean trustAll) {
            this.trustAll = trustAll;
            return this;
        }
    }

    /**
     * Installs the platform's default X509TrustManager. The factory is initialised with a null
     * KeyStore, which uses the system trust store. The first X509 manager it returns backs a new
     * TLS SSLContext, and that context's socket factory and the same manager go to the builder. A
     * KeyStoreException is rethrown as KeyManagementException, and one is also thrown when no X509
     * manager exists.
     */
    public static void trustAllCertificates(OkHttpClient.Builder builder) throws NoSuchAlgorithmException, KeyManagementException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e.getMessage(), e);
        }
        X509TrustManager trustManager = null;
        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        if (trustManager == null) {
            throw new KeyManagementException("No X509TrustManager available");
        }
        TrustManager[] trustManagers = {trustManager};
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, new SecureRandom());
        builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
    }

    /**
     * The config's interceptors go to addInterceptor in list order, ahead of the User-Agent
     * interceptor, and network interceptors go to addNetworkInterceptor after it.
     */
    public static void applyConfig(OkHttpClient.Builder builder, final NetworkModuleConfig config) {
        // Runs unconditionally, so a config without an executor passes null to TaskManager.
        TaskManager.setExecutorService(NetworkModuleConfig.getExecutor(config));
        if (NetworkModuleConfig.getInterceptors(config) != null) {
            ArrayList<Interceptor> interceptors = NetworkModuleConfig.getInterceptors(config);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Adds the configured User-Agent to requests that have none
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Read on every request from the captured config, so later changes to
                // config.userAgent apply without rebuilding the client.
                String userAgent = NetworkModuleConfig.getUserAgent(config);
                // A User-Agent already on the request is kept, and an empty configured userAgent
                // leaves every request unchanged.
                if (!TextUtils.isEmpty(userAgent) && TextUtils.isEmpty(request.header("User-Agent"))) {
                    Request.Builder builder = request.newBuilder();
                    builder.addHeader("User-Agent", userAgent);
                    return chain.proceed(builder.build());
                } else {
                    return chain.proceed(request);
                }
            }
        });
        if (NetworkModuleConfig.getNetworkInterceptors(config) != null) {
            ArrayList<Interceptor> networkinterceptors = NetworkModuleConfig.getNetworkInterceptors(config);
            for (Interceptor interceptor : networkinterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        if (NetworkModuleConfig.getCookieJar(config) != null) {
            builder.cookieJar(NetworkModuleConfig.getCookieJar(config));
        }
        // Stored before the trust setup, so getConfig returns it even if that step fails.
        HttpClientUtil.config = config;
        if (NetworkModuleConfig.isTrustAll(config)) {
            // Failures are only printed, and nothing reaches the builder before the step that
            // fails, so init still builds the client with the builder's default socket factory.
            try {
                HttpClientUtil.trustAllCertificates(builder);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }

    public static NetworkModuleConfig getConfig() {
        return config;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Does nothing off the main thread or once a client exists, so only the first main-thread
     * call's config counts and later ones are ignored without error.
     */
    public static void init(Application application, NetworkModuleConfig config) {
        if (Looper.getMainLooper() == Looper.myLooper() && client == null) {
            connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (config != null) {
                HttpClientUtil.applyConfig(builder, config);
            }
            // Appended after everything applyConfig added, and also when config is null.
            builder.addInterceptor(new NetworkAntiTamperingInterceptor());
            builder.eventListenerFactory(new MgtvEventListenerFactory());
            client = builder.build();
        }
    }

    /**
     * Returns false before init has run, when there is no active network, or when that network is
     * not connected.
     */
    public static boolean isNetworkAvailable() {
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } else {
            return false;
        }
    }
}
