/*
 * Combines the platform's default trust managers with managers built from an in-memory key store
 * into one X509TrustManager. initTrustManagers must run after construction: it fills both lists
 * from TrustManagerFactory and then merges every accepted issuer into one array. A server chain
 * passes when any default manager accepts it, or else any key-store manager does; otherwise a
 * CertificateException is thrown. getAcceptedIssuers returns null until mergeAcceptedIssuers has
 * run.
 */
package com.cyvenor.diana.sdk.api.network;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 自定义的信任证书验证类，用于合并所有要使用的证书对象
 */
public final class DianaX509TrustManager implements X509TrustManager {
    /**
     * Managers built from the platform's default trust anchors; checkServerTrusted tries these
     * first.
     */
    public LinkedList<X509TrustManager> defaultTrustManagers = new LinkedList<X509TrustManager>();
    /**
     * Managers built from keyStore; they are consulted only when no default manager accepts the
     * chain.
     */
    public LinkedList<X509TrustManager> keyStoreTrustManagers = new LinkedList<X509TrustManager>();
    /**
     * Snapshot rebuilt only by mergeAcceptedIssuers, so later changes to the two lists are not
     * reflected until it runs again.
     */
    public X509Certificate[] acceptedIssuers;
    public KeyStore keyStore;

    public DianaX509TrustManager() {
        try {
            // Empty store of the platform default type; load(null, null) initialises it so a
            // TrustManagerFactory can be built from it.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (Exception e) {
        }
    }

    public final void initTrustManagers() {
        // 加载所有默认证书
        try {
            TrustManagerFactory trustManagerFactory = null;
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust anchors.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] tms = trustManagerFactory.getTrustManagers();
            for (int i = 0; tms != null && i < tms.length; i++) {
                defaultTrustManagers.add((X509TrustManager) tms[i]);
            }
        } catch (Exception e) {
        }

        // 加载keyStore中的证书信息
        loadKeyStoreTrustManagers();

        // 合并所有证书
        mergeAcceptedIssuers();
    }

    /**
     * 合并所有证书
     */
    public final void mergeAcceptedIssuers() {
        // Default issuers come first, then key-store issuers, in list order; duplicates are kept,
        // so a CA present in both sources appears twice.
        List<X509Certificate> result = new ArrayList<X509Certificate>();
        long start = System.currentTimeMillis();
        for (X509TrustManager item : this.defaultTrustManagers) {
            X509Certificate[] temp = item.getAcceptedIssuers();
            if (temp != null)
                result.addAll(Arrays.asList(temp));
        }
        long middle = System.currentTimeMillis();
        for (X509TrustManager item : this.keyStoreTrustManagers) {
            X509Certificate[] temp = item.getAcceptedIssuers();
            if (temp != null)
                result.addAll(Arrays.asList(temp));
        }
        long end = System.currentTimeMillis();
        // With 150 default issuers and 2 key-store issuers, this array has length 152 and toArray
        // fills it in place.
        this.acceptedIssuers = new X509Certificate[result.size()];
        this.acceptedIssuers = result.toArray(this.acceptedIssuers);
        long finalTime = System.currentTimeMillis();
    }

    /**
     * 加载keystore中的证书信息
     */
    public final void loadKeyStoreTrustManagers() {
        if (this.keyStore != null) {
            try {
                TrustManagerFactory trustManagerFactory = null;
                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(this.keyStore);
                TrustManager[] tms = trustManagerFactory.getTrustManagers();
                for (int i = 0; tms != null && i < tms.length; i++) {
                    keyStoreTrustManagers.add((X509TrustManager) tms[i]);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The first manager that returns normally ends the search; a CertificateException from one
        // manager only moves on to the next.
        boolean trust = false;
        // 逐一验证证书
        for (X509TrustManager item : defaultTrustManagers) {
            try {
                item.checkServerTrusted(chain, authType);
                trust = true;
                break;
            } catch (CertificateException exc) {
            }
        }
        if (!trust) {
            for (X509TrustManager item : keyStoreTrustManagers) {
                try {
                    item.checkServerTrusted(chain, authType);
                    trust = true;
                    break;
                } catch (CertificateException exc) {
                }
            }
        }
        // Reached when every manager in both lists rejected the chain, or both lists are empty.
        if (!trust) {
            throw new CertificateException("certificate chain is not trusted");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // The internal array itself is returned, so callers share it with this instance.
        return this.acceptedIssuers;
    }
}
