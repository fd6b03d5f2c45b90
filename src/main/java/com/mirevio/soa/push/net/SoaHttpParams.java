/*
 * Builds the common parameters for each push API request: signed auth headers plus device and app
 * fields.
 */
package com.mirevio.soa.push.net;

import com.rallerel.imgo.util.AppBaseInfoUtil;
import com.rallerel.imgo.util.Md5Util;
import com.mirevio.soa.push.SoaPushManager;
import com.cyvenor.task.http.HttpParams;

public class SoaHttpParams extends HttpParams {
    public SoaHttpParams() {
        // The sign is the MD5 hex of appId + appKey + timestamp + appSecret joined in that order,
        // with the timestamp in epoch milliseconds. The same timestamp is sent in its own header.
        // A null credential is joined as the text "null", so SoaPushManager.init must have read
        // all three first.
        long timestamp = System.currentTimeMillis();
        String sign = Md5Util.md5Hex(SoaPushManager.getAppId()  + SoaPushManager.getAppKey() + timestamp + SoaPushManager.getAppSecret());

        put("appId", SoaPushManager.getAppId(), Type.HEADER);
        put("appKey", SoaPushManager.getAppKey(), Type.HEADER);
        put("timestamp", Long.valueOf(timestamp), Type.HEADER);
        put("sign", sign, Type.HEADER);

        // These are added with no type, unlike the four header entries above.
        put("appVersion", SoaPushManager.getAppVersion());
        put("osVersion", AppBaseInfoUtil.getOsVersion());
        put("mod", AppBaseInfoUtil.getModel());
        put("osType", "android");
        put("did", AppBaseInfoUtil.getUniqueId());
        put("mf", AppBaseInfoUtil.getManufacturer());
        put("dType", "aphone");
    }
}
