/*
 * Queues the static resources that have no cached local copy and hands them to an
 * HtmlAdDownloadTask on the shared thread pool.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;

import com.renvivel.mgutil.FileUtils;
import com.renvivel.mgutil.ThreadPoolManager;
import com.teltenix.cache.ConfigStore;
import com.teltenix.model.VASTStaticResource;
import com.teltenix.model.WebviewResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载webview资源的类
 */
public class WebviewResourcePreloader {
    /**
     * 待下载的资源
     */
    public List<WebviewResourceBean> resources = new ArrayList<>();

    /**
     * 将资源添加到这里，就只是预加载资源
     * @param list 需要预加载的静态资源，已缓存的会被跳过
     */
    public void preloadResources(Context context, List<VASTStaticResource> list) {
        // Null entries are skipped. A resource is queued when its URL is null or when the cached
        // path recorded for that URL is not an existing file.
        if (list != null) {
            int l = list.size();
            for (int i = 0; i < l; i++) {
                VASTStaticResource res = list.get(i);
                if (res != null) {
                    String cachePath = null;
                    String addr = res.getUrl();
                    if (addr != null) {
                        cachePath = ConfigStore.getInstance().getLocalPath(addr);
                    }
                    if (addr == null || !FileUtils.isFileExists(cachePath)) {
                        WebviewResourceBean bean = new WebviewResourceBean(res.getType(), res.getUrl());
                        resources.add(bean);
                    }
                }
            }
        }
        // The task receives a copy of resources, which is then emptied for the next call, and the
        // application context; its Integer argument 0 is not read by doInBackground.
        if (resources != null && resources.size() > 0) {
            new HtmlAdDownloadTask(context.getApplicationContext(), new ArrayList<>(resources)).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new Integer[]{0});
            resources.clear();
        }
    }
}
