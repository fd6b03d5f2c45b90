/*
 * Builds path strings. appendQuery adds "?query" only for a non-empty query, and buildViewPath
 * turns "index" into "view/index" using the platform separator.
 */
package com.cyvenor.diana.sdk.utils;

import android.text.TextUtils;

import java.io.File;

public class MiniAppDirExtend {

    public static String appendQuery(String uri, String query) {
        if(TextUtils.isEmpty(query)){
            return uri;
        }
        return uri.concat("?").concat(query);
    }

    public static String buildViewPath(String uri){
        if(TextUtils.isEmpty(uri)){
            return "";
        }
        return "view"+ File.separator + uri;
    }
}
