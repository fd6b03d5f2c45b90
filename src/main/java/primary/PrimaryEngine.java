/*
 * Core manager of engine 1: its core is described by the SDK config's "cases" URLs and installed
 * under <root>/sud/core/unity; the download is unpacked in <root>/sud/cache/unity, copied into the
 * install directory, and marked installed for its CDN version.
 */
package primary;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import config.CoreConfig;
import core.config.GlobalConfig;
import core.loader.CoreManager;
import gamecore.GameCoreInfo;
import model.ConfigResponse;
import model.ResultModel;
import runtime.RuntimeInfo;

public class PrimaryEngine extends CoreManager {
    public PrimaryEngine(Context context, CoreConfig coreConfig) {
        super(coreConfig);
        // Without a config or its rootDir, files go under the app's files directory; with a
        // rootDir of /data/x, the core installs in /data/x/sud/core/unity and unpacks in
        // /data/x/sud/cache/unity.
        File root = coreConfig != null && coreConfig.rootDir != null ? coreConfig.rootDir : context.getFilesDir();
        installPath = new File(root, "sud/core/unity").getAbsolutePath();
        cachePath = new File(root, "sud/cache/unity").getAbsolutePath();
    }

    @Override
    public ConfigResponse.Urls getCoreConfig() {
        ConfigResponse config = GlobalConfig.sdkConfig;
        // Null when no SDK config has been loaded or it has no data.
        return config == null || config.data == null ? null : config.data.cases;
    }

    @Override
    public boolean isValidDownload(Object processorExtra) {
        // Only extras of the GameCoreInfo type built below count as a valid download.
        return processorExtra instanceof GameCoreInfo;
    }

    @Override
    public Object buildDownloadTarget(String cdnUrl, String fileName) {
        // The file name is not used; the CDN URL becomes the key, so the marker file depends only
        // on the URL.
        return new GameCoreInfo(cdnUrl, installPath);
    }

    @Override
    public GameCoreInfo findCoreInfo(String cdnUrl) {
        return new GameCoreInfo(cdnUrl, installPath);
    }

    @Override
    public ResultModel copyRuntimeFiles() {
        ResultModel result = new ResultModel();
        try {
            // Failures surface as code -1 with the exception text; on success the ResultModel is
            // returned as constructed.
            copyTree(new File(cachePath), new File(installPath));
        } catch (Exception e) {
            result.code = -1;
            result.msg = e.toString();
        }
        return result;
    }

    @Override
    public void installRuntime(long targetHandle, Object processorExtra, InstallResult optInstallResult) {
        try {
            GameCoreInfo info = (GameCoreInfo) processorExtra;
            // createNewFile keeps an existing marker and raises no error; the runtime path is set
            // only once the marker exists, and a cast or file failure is recorded in
            // runtimeResult.
            info.markerFile().createNewFile();
            RuntimeInfo.setPath(installPath);
        } catch (Exception e) {
            optInstallResult.runtimeResult.code = -1;
            optInstallResult.runtimeResult.msg = e.toString();
        }
    }

    private static void copyTree(File from, File to) throws Exception {
        File[] children = from.listFiles();
        // A missing or unreadable cache directory yields null here, so nothing is copied and no
        // error is reported.
        if (children == null) return;
        to.mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyTree(child, target);
            } else if (!child.getName().endsWith(".zip")) {
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
        }
    }
}
