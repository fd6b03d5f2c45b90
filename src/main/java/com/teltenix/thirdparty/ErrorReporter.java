/*
 * Fills in error-report URL templates and sends them. Each URL has its [ERRORCODE], [ERRORMSG] and
 * [ERRORURL] placeholders replaced, and all results go out together in one NetManager send.
 */
package com.teltenix.thirdparty;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;
import com.teltenix.net.NetManager;
import com.teltenix.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 装载广告错误信息的discard上报
 */
public class ErrorReporter {
    public static void reportErrors(List<String> errorUrls, int errorType, String click, String errorMsg){
        if (!CollectionUtil.isEmpty(errorUrls)) {
            List<String> urls = new ArrayList<>();
            for (String url : errorUrls) {
                SourceKitLogger.d("mgmi", "reportErrors url=" + url);
                url = url.replace("[ERRORCODE]", String.valueOf(errorType));
                // A null message or click becomes the literal "null", and other values are
                // URL-encoded first. A null or empty list sends nothing.
                url = url.replace("[ERRORMSG]", errorMsg == null ? "null" : StringUtils.urlEncode(errorMsg));
                url = url.replace("[ERRORURL]", click == null ? "null" : StringUtils.urlEncode(click));
                urls.add(url);
            }
            NetManager.getInstance().getHttp().send(urls);
        }
    }
}
