/*
 * String helpers for ad URLs: encoding and MD5 hashing, number and color parsing, splitting and
 * cutting out parts, and classifying links by prefix or suffix. replaceMacros fills placeholder
 * tokens with device values obtained from AppInfo, FileNameUtils and DeviceInfo through the
 * AdSdkContext context. Most helpers catch their own failures and return an empty string, 0, null
 * or the input instead of throwing.
 */
package com.renvivel.mgutil;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.config.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.UUID;

public class StringUtils {
    public static String urlEncode(String value) {
        try {
            if (value == null) {
                return "";
            }
            // Uses form encoding, so a space becomes "+" and "/" becomes "%2F"; null gives an
            // empty string.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static boolean isBlank(String string) {
        // Whitespace-only strings count as blank, unlike with TextUtils.isEmpty.
        return (string == null) || (string.trim().length() == 0);
    }

    public static String[] splitUrlHost(String reqUrl) {
        if (reqUrl == null) {
            return null;
        }
        String[] report = reqUrl.split("\\?");
        if (report.length > 0) {
            String[] reportList = report[0].replace("https://", "")
                    .replace("http://", "")
                    .split("/", 2);
            return reportList;
        }
        return null;
    }

    /**
     * 对字符串进行MD5加密
     *
     * @param text 待加密的字符串
     * @return 返回加密后的字符串
     */
    @NonNull
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuffer sb;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the hash depends
            // on that charset.
            msgDigest.update(text.getBytes());
            byte messageDigest[] = msgDigest.digest();
            sb = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                int number = messageDigest[i];
                // Java bytes are signed, so -1 becomes 255 and prints "ff". Values below 16 get a
                // leading zero, so 10 prints "0a", and the result is always 32 uppercase hex
                // digits.
                if (number < 0) {
                    number += 256;
                }
                if (number < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(number));
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int parseInt(String str) {
        int value = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Null, empty or non-numeric input such as "12a" gives 0.
                value = Integer.valueOf(str);
            } catch (Exception e) {
                value = 0;
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String[] splitPipeList(String headerValue) {
        if (headerValue == null) return null;
        // Splits on the literal three-pipe separator, so "a|||b" gives ["a", "b"].
        return headerValue.split("\\|\\|\\|");
    }

    public static boolean isGif(String url){
        // Only all-lowercase or all-uppercase suffixes match, so "x.Gif" does not; no dot is
        // required.
        if (!TextUtils.isEmpty(url) && (url.endsWith("gif") || url.endsWith("GIF"))){
            return true;
        }
        return false;
    }


    public static boolean isApk(String url) {
        // Needs ".apk" anywhere in the string plus an "http" prefix, which also covers https.
        if (!TextUtils.isEmpty(url) && url.contains(".apk") && (url.startsWith("http") || url.startsWith("https"))) {
            return true;
        }
        return false;
    }

    public static boolean isMiniProgram(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("MiniProgram")) {
            return true;
        }
        return false;
    }


    public static boolean isImage(String url) {
        if (!TextUtils.isEmpty(url) && (url.endsWith(".png") || url.endsWith(".jpg") ||
                url.endsWith(".jpeg") || url.endsWith(".gif"))) {
            return true;
        }
        return false;
    }
    
    public static boolean isVideo(String url) {
        if (!TextUtils.isEmpty(url) && (url.endsWith("mp4") || url.endsWith("MP4") || url.endsWith("m3u8"))) {
            return true;
        }
        return false;
    }

    public static boolean isZip(String url) {
        if (!TextUtils.isEmpty(url) && (url.endsWith(".zip"))) {
            return true;
        }
        return false;
    }

    public static boolean isNotHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://");
    }

    public static boolean isHiAppLink(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("hiapplink://");
    }

    public static boolean isMarketLink(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("market://");
    }

    public static boolean isInternalUrl(String url) {
        return !isApk(url) && !isMiniProgram(url) && isNotHttpUrl(url);
    }

    public static boolean isImgoTvLink(String url) {
        if(url == null) {
            return false;
        }

        return url.startsWith("imgotv://") || url.startsWith("omgotv://");
    }

    public static boolean isMyDevice() {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            brand = brand.toLowerCase();
            SourceKitLogger.d("isMyDevices", "brand = " + brand);
            // The brand is compared after lowercasing against five fixed names; an empty brand
            // gives false.
            if (brand.equals("huawei") || brand.equals("vivo") || brand.equals("redmi") || brand.equals("oppo") || brand.equals("xiaomi")) {
                Log.v("isMyDevices", "true brand = " + brand);
                return true;
            }
        }

        SourceKitLogger.d("isMyDevices", "false brand = " + brand);
        return false;
    }


    public static int parseColor(String colorStr) {
        int temp = 0xffffff;
        if (colorStr != null) {
            try {
                // A missing "#" is added, so "ff0000" parses as "#ff0000"; null or unparseable
                // input leaves 0xffffff.
                temp = Color.parseColor(colorStr.contains("#") ? colorStr : "#" + colorStr);
            } catch (IllegalArgumentException e) {
                temp = 0xffffff;
            }
        }
        return temp;
    }

    public static String substringAfter(String url, String order) {
        try {
            // With url "a?id=5" and order "id=", the index 2 plus length 3 gives "5". A null
            // argument throws and yields null.
            int index = url.indexOf(order);
            if (index < 0) {
                return null;
            }
            return url.substring(index + order.length());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String substringBetween(String url, String start, String end) {
        try {
            // For "x[abc]y" with "[" and "]", startIndex 2 and endIndex 5 give "abc". If end is
            // not found after start, substring throws and null is returned.
            int startIndex = url.indexOf(start);
            if (startIndex < 0) {
                return null;
            }
            startIndex += start.length();
            int endIndex = url.indexOf(end, startIndex);
            return url.substring(startIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getQueryParam(String url, String queryName) {
        if(!TextUtils.isEmpty(url)) {
            try{
                Uri uri = Uri.parse(url);
                // Any exception from parsing or lookup yields null, as does an empty url.
                return uri.getQueryParameter(queryName);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String replaceMacros(String url,String bid){
        if(!TextUtils.isEmpty(url)){
            try{
                // Every occurrence of each token is replaced. __OS__ and __IP__ always become "0",
                // and __TS__ becomes the current time in milliseconds.
                String content=url.replace("__OS__","0")
                        .replace("__IP__","0")
                        .replace("__UA__", AppInfo.getUserAgent(AdSdkContext.getContext()))
                        .replace("__IMEI__",FileNameUtils.encode(AppInfo.getImei(AdSdkContext.getContext())))
                        .replace("__ANDROIDID__",FileNameUtils.encodeId(AppInfo.getAndroidId(AdSdkContext.getContext())))
                        .replace("__DID__",DeviceInfo.getDeviceId(AdSdkContext.getContext()))
                        .replace("__MAC__",FileNameUtils.encode(AppInfo.getMacAddress(AdSdkContext.getContext())))
                        .replace("__MAKE__",AppInfo.getManufacturer())
                        .replace("__MODEL__",AppInfo.getModel())
                        .replace("__VERSION__",DeviceInfo.getVersion())
                        .replace("__OSV__",DeviceInfo.getOsVersion())
                        .replace("__TS__",String.valueOf(System.currentTimeMillis()));
                String loctime=DeviceInfo.getLocation(AdSdkContext.getContext());
                if( !TextUtils.isEmpty(loctime)){
                    // The location is split on commas, with the first part used for __LON__ and
                    // the second for __LAT__. With fewer than two parts, both tokens stay in the
                    // URL.
                    String[] loc_split= loctime.split("\\,");
                    if(loc_split.length>=2) {
                        content = content.replace("__LON__", loc_split[0]).replace("__LAT__", loc_split[1]);
                    }
                }
                // __BID__ is left untouched when bid is null; any exception while building returns
                // the original url unchanged.
                if(bid!=null)content=content.replace("__BID__",bid);
                return content;
            }catch (Exception e){

            }
        }
        return url;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
