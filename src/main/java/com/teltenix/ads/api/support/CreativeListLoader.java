/*
 * Fetches the server's creative list once per process and hands the returned web resources to
 * HtmlAdDownloadTask for download. loadCreatives builds the request URL from the SDK base URL and
 * moves the parameters built by AdDataFactory into the body alongside fixed headers. It sends the
 * request through NetClient and, on success, starts the download task on the shared ThreadManager
 * executor. A single instance and its loading flag gate repeat calls. getConfigValue is a separate
 * lookup in ConfigStore.
 */
package com.teltenix.ads.api.support;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtil;
import com.renvivel.mgutil.ThreadPoolManager;
import com.renvivel.netlib.base.JsonResponseTask;
import com.renvivel.netlib.base.RequestOptions;
import com.renvivel.netlib.base.NetClient;
import com.renvivel.netlib.base.NetRequestBuilder;
import com.teltenix.ads.api.loader.HtmlAdDownloadTask;
import com.teltenix.config.AdConfig;
import com.teltenix.model.WebviewResourceBean;
import com.teltenix.util.AdDataFactory;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.platform.config.PlatformConfigLock;
import com.teltenix.cache.ConfigStore;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Requests the creative list from the server (/creative/list, header auver=v1)
 * and hands the returned resources to {@link HtmlAdDownloadTask}.
 */
public class CreativeListLoader {


    private static volatile CreativeListLoader instance;
    private boolean loading = false;


    private CreativeListLoader(){}

    public static CreativeListLoader getInstance() {
        if (instance == null) {
            synchronized (PlatformConfigLock.class) {
                if (instance == null) {
                    instance = new CreativeListLoader();
                }
            }
        }
        return instance;
    }


    public void loadCreatives(final Context context,long start_time){
        // the flag is reset only when offline, so the list is requested at most once
        if(loading)
            return;
        loading = true;
        String url = AdSwitchConfig.getInstance().getSdkUrl() +"/creative/list";
        // The caller's start time and a fixed request type feed the common parameter builder.
        AdConfig request = new AdConfig().setStartTime(start_time).setRequestType(100411);
        request.setExtras(AdSwitchConfig.requestExtras);

        // A call made while offline clears loading, so a later call can still request the list.
        if(!NetworkUtil.isNetworkConnected(context)){
             loading = false;
             return;
        }

        Map<String, String> params = AdDataFactory.buildParams(context, request, null, false);

        // Connect and read each time out after 5 seconds.
        NetRequestBuilder  builder = new NetRequestBuilder(url)
                .setParams(params)
                .setConnectTimeout(5_000)
                .setReadTimeout(5_000);

        builder.addParam("auver", "v1", RequestOptions.HeaderType.HEADER);
        builder.addParam("Content-Type", "application/x-www-form-urlencoded", RequestOptions.HeaderType.HEADER);
        builder.addParam("Connection", "close", RequestOptions.HeaderType.HEADER);

        //非空参数表才放入body
        if (params != null) {
            // Each entry becomes a body field, with a null value sent as an empty string, and is
            // then removed from the map, so params is empty after the loop.
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                String value = (entry.getValue() != null) ? entry.getValue() : "";
                // 其它参数放到body里
                builder.addParam(entry.getKey(), value, RequestOptions.HeaderType.BODY);
                it.remove();
            }
        }

        NetClient.request(context,builder, new JsonResponseTask<List<WebviewResourceBean>>() {
            public void handleResources(List<WebviewResourceBean> resourceBeanList) {
                SourceKitLogger.d("mgadlog", "resourceBeanList"+resourceBeanList.size());
                // The download task gets the application context rather than the caller's, and it
                // runs on the shared executor with the single argument 0.
                HtmlAdDownloadTask downloadTask = new HtmlAdDownloadTask(context.getApplicationContext(), resourceBeanList);
                downloadTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(),0);
            }

            @Override
            public void onSuccess(@NonNull List<WebviewResourceBean> object) {
                   handleResources(object);
            }

            @Override
            public void onError(int errorCode, int httpCode, @Nullable String description, @Nullable Throwable throwable, String requestId) {
                  // Errors are only logged, and since loading stays true, nothing retries.
                  SourceKitLogger.d("mgadlog","thow");
            }
        });
    }


    /**
     * Returns null whenever StringUtil.isValid rejects the stored value, so callers need only a
     * null check.
     */
    public static String getConfigValue(String key) {
        String value = ConfigStore.getInstance().getValue(key);
        if (StringUtil.isValid(value))
            return value;
        return null;
    }

}
