/*
 * Shrink strategy that prunes the directory from StorageUtil.getAppVersionDirByName for the stored
 * appId and version, keeping only keepFileName.
 */
package com.cyvenor.diana.sdk.loader.shrink;

import android.content.Context;

import com.cyvenor.diana.sdk.utils.StorageUtil;

import java.io.File;

public class MiniAppSourceShrinkStrategy extends AbsShrinkStrategy {
    public MiniAppSourceShrinkStrategy(Context context, String appId, int version, String keepFileName) {
        super(context, appId, version, keepFileName);
    }

    @Override
    public File getShrinkDir(Context context) {
        return StorageUtil.getAppVersionDirByName(context, appId, version);
    }
}
