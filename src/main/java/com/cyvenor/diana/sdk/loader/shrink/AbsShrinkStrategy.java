/*
 * Deletes, on the process executor, every entry in a directory supplied by getShrinkDir except the
 * one named keepFileName. deleteStaleFiles returns as soon as the work is queued. Exceptions in
 * the task are logged, not thrown.
 */
package com.cyvenor.diana.sdk.loader.shrink;

import android.content.Context;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.File;
import java.io.FilenameFilter;

public abstract class AbsShrinkStrategy {
    public final Context context;

    public final String appId;

    public final int version;

    /**
     * shrink base folder, do not shrink this folder's files.
     */
    public final String keepFileName;

    public AbsShrinkStrategy(Context context, String appId, int version, String keepFileName) {
        this.context = context;
        this.appId = appId;
        this.version = version;
        this.keepFileName = keepFileName;
    }

    public void deleteStaleFiles() {
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AbsShrinkStrategy.this.context;
                    if (context != null) {
                        File shrinkDir = getShrinkDir(context);
                        // listFiles returns null when the directory is missing or unreadable,
                        // which the null check below treats as nothing to delete.
                        File[] files = shrinkDir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                if (name == null) {
                                    return false;
                                }
                                // Exact, case-sensitive match; a null keepFileName keeps nothing,
                                // since equals(null) is false.
                                return !name.equals(keepFileName);
                            }
                        });

                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                FileUtil.deleteRecursively(file);
                            }
                        }
                    }
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
        });
    }

    public abstract File getShrinkDir(Context context);
}
