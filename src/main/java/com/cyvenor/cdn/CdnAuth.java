/*
 * Turns a source URL into a signed CDN URL. It prefers the native genNewUrl when the native
 * library is loaded and otherwise falls back to the Java builder in CdnAuthUtils. The eager
 * singleton loads the library in its constructor. Each Java fallback that follows a failed load
 * also tries a reload from the app's lib directory, with three tries shared by the whole process.
 */
package com.cyvenor.cdn;

import android.content.Context;
import android.util.Log;

public class CdnAuth {

    /**
     * Shared by every caller; it is decremented before each reload attempt, so a throwing attempt
     * still uses up a try.
     */
    public static int remainingRetries = 3;
    /**
     * Set by either load path; resolveUrl reads it to choose the native or the Java route.
     */
    public static boolean libraryLoaded;
    /**
     * Creating the instance when the class initializes runs loadLibrary once.
     */
    public static final CdnAuth instance = new CdnAuth();

    public static CdnAuth getInstance() {
        return instance;
    }

    public CdnAuth() {
        loadLibrary();
    }

    public final synchronized void loadLibrary() {
        try {
            System.loadLibrary("CdnAuthSdk");
            libraryLoaded = true;
            Log.d("CdnAuth", "Load library success!");
        } catch (UnsatisfiedLinkError e) {
            Log.e("CdnAuth", "Could not load library!");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CdnAuth", e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            Log.e("CdnAuth", e.getMessage());
            e.printStackTrace();
        }
    }

    public final synchronized void retryLoadLibrary() {
        if (remainingRetries <= 0) {
            // give up
            return;
        }
        try {
            --remainingRetries;
            final Context context = ContextUtils.getContext();
            // Without a context the try is still consumed but nothing is loaded.
            if (context != null) {
                // The parent of getFilesDir() is the app's data directory, so the library is
                // looked for under its lib folder.
                String packageName = context.getFilesDir().getParentFile().getAbsolutePath();
                System.load(packageName + "/lib/libCdnAuthSdk.so");
                libraryLoaded = true;
                Log.d("CdnAuth", "Retry load library success!");
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e("CdnAuth", "Retry load library failed!");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CdnAuth", e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            Log.e("CdnAuth", e.getMessage());
            e.printStackTrace();
        }
    }

    public final String buildUrl(String pkg_name, String mac, String dc,
                            int isBack, String src_url, boolean is_cdn_sign_opt) {
        // isBack 0 gives "0.0" and any other value, negatives included, gives "0.1"; the string
        // goes into both the signature and the query.
        String clientVersion = isBack == 0 ? "0.0" : "0.1";
        // Replaced with "" so the signature input doesn't contain the text "null".
        if (mac == null) {
            mac = "";
        }
        String signature = CdnAuthUtils.computeSignature(mac, clientVersion,
                dc, isBack, src_url);
        return CdnAuthUtils.buildAuthUrl(pkg_name, mac, clientVersion,
                dc, isBack, src_url, signature, is_cdn_sign_opt);
    }

    public String resolveUrl(String mac, String dc, int isBack,
                             String src_url, boolean is_cdn_sign_opt) {
        final String pkg_name = ContextUtils.getPackageName();
        // A null or whitespace-only source URL returns "" before any signing.
        if (src_url == null || src_url.trim().length() == 0) {
            return "";
        }
        try {
            if (libraryLoaded) {
                // The native side takes isBack as decimal text and the flag as 1 or 0.
                return genNewUrl(mac, dc, String.valueOf(isBack), src_url,
                        is_cdn_sign_opt ? 1 : 0);
            }
            // native library not loaded: use the Java implementation and
            // try loading the library again
            final String str = buildUrl(pkg_name, mac, dc, isBack, src_url,
                    is_cdn_sign_opt);
            // The retry runs after this call's URL is built, so a successful reload only takes
            // effect on the next call.
            retryLoadLibrary();
            return str;
        } catch (Exception | Error e) {
            final String str = buildUrl(pkg_name, mac, dc, isBack, src_url,
                    is_cdn_sign_opt);
            e.printStackTrace();
            return str;
        } catch (Throwable t) {
            final String str = buildUrl(pkg_name, mac, dc, isBack, src_url,
                    is_cdn_sign_opt);
            t.printStackTrace();
            return str;
        }
    }

    @Override
    public void finalize() {
        free();
    }

    private native int getVersionCode();

    private native String genCdnTicket(String packageName,
                                       String clientVersion);

    private native String packCdnUrl(String packageName, String baseUrl);

    private native String genNewUrl(String mac, String dc, String isBack,
                                    String src_url, int is_cdn_sign_opt);

    private native int free();
}
