/*
 * Adds an auth signature to ad request URLs that point at one specific ad host. It works either on
 * a URL held in the instance (call setUrl, then applyAuth) or on a URL passed to the static
 * overload. Both paths take the cipher key from the query's id parameter and encrypt the device
 * ID's MD5 joined with the current Unix seconds. They then append auver and au parameters. When no
 * key is found or encryption throws, the URL is left unchanged.
 */
package com.teltenix.net.auth;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.mgutil.AppInfo;
import com.renvivel.mgutil.CipherUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;

public class UrlAuthSigner {
    private int retries;
    private String url;
    private boolean enabled =false;
    private int connectTimeout = 15 * 1000;
    private int readTimeout = 15 * 1000;

    /**
     * Splits on "?" and "&" and returns the value of the first segment that starts with "id=", e.g.
     * "p?x=1&id=ab&y=2" gives "ab". A leading "p?id=ab" also gives "ab", since "?" separates it
     * from the path. Returns null when nothing matches, and a bare "id=" comes back whole
     * because its length is not over 3.
     */
    public static String getIdFromQuery(String url) {
        String result = null;
        String[] ss = url.split("[?&]");
        if (ss != null && ss.length > 0) {
            for (int i = 0; i < ss.length; ++i) {
                if (ss[i].startsWith("id=")) {
                    result = ss[i];
                    break;
                }
            }
        }
        return result != null && result.length() > 3 ? result.substring(3) : result;
    }

    public String getUrl() {
        return url;
    }
    public UrlAuthSigner setUrl(String url) {
        this.url = url;
        return this;
    }


    public UrlAuthSigner setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    /**
     * Needs setUrl first, since url is dereferenced with no null check. Rewrites url in place and
     * returns this for chaining; other hosts pass through untouched.
     */
    public UrlAuthSigner applyAuth(Context context) {
        if (url.contains("y.da.rallerel.com")) {
            String md5 = StringUtils.md5(AppInfo.getDeviceId(context));
            String ysKey = getIdFromQuery(url);
            String sign = "";
            if (!TextUtils.isEmpty(ysKey)) {
                StringBuilder builder = new StringBuilder();
                builder.append(md5).append("^")
                        .append(String.valueOf(System.currentTimeMillis() / 1000));
                try {
                    // An exception here leaves sign empty, so the branch below adds no auth
                    // parameters.
                    sign = CipherUtil.encrypt(builder.toString(), ysKey);
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(sign)) {
                // auver goes before au; the signature is URL-encoded so it stays a single query
                // value.
                url = url + "&auver=v1";
                url = url + "&au=" + StringUtils.urlEncode(sign);
            }else{
                SourceKitLogger.d("mgmi", "FDSAFDS");
            }
        }
        return this;
    }
    /**
     * Same signing as the instance method, but null or empty input is returned as is and the
     * result is returned rather than stored. Failure here is silent, with no log.
     */
    public static String applyAuth(String url, Context context) {
        if (TextUtils.isEmpty(url)){
            return url;
        }
        if (url.contains("y.da.rallerel.com")) {
            String md5 = StringUtils.md5(AppInfo.getDeviceId(context));
            String ysKey = getIdFromQuery(url);
            String sign = "";
            if (!TextUtils.isEmpty(ysKey)) {
                StringBuilder builder = new StringBuilder();
                builder.append(md5).append("^")
                        .append(String.valueOf(System.currentTimeMillis() / 1000));
                try {
                    sign = CipherUtil.encrypt(builder.toString(), ysKey);
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(sign)) {
                url = url + "&auver=v1";
                url = url + "&au=" + StringUtils.urlEncode(sign);
            }
        }
        return url;
    }

}
