/*
 * Static settings for the boot-ad cache: where it lives and its default limit.
 */
package com.teltenix.ads.api.support;

import com.renvivel.mgutil.StorageUtils;
import com.teltenix.ads.api.AdSdkContext;

/**
 * Configuration for the ad caching system.
 *
 * <p>Centralizes cache-related settings like storage path and limits.
 */
public class AdCacheConfig {

    /**
     * Returns the cache directory path for boot ads.
     *
     * @return absolute path of the {@code ad/boot} folder under the cache directory
     */
    public static String getCachePath() {
        // Built on every call, so a cache directory of /x/cache yields /x/cache/ad/boot, with no
        // trailing slash; the folder is not created here.
        return StorageUtils.getCacheDirectory(AdSdkContext.getContext()).getAbsolutePath() + "/ad/boot";
    }

    /**
     * Default cache limit.
     *
     * @return the default limit (100)
     */
    public static int getDefaultLimit() {
        return 100;
    }

    public static android.content.Context getCacheContext() {
        return AdSdkContext.getContext();
    }

    public static String getCacheDir() {
        return StorageUtils.getCacheDirectory(AdSdkContext.getContext()).getAbsolutePath() + "/ad/video";
    }
}
