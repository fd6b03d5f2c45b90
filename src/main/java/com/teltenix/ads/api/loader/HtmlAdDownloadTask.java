/*
 * Downloads zipped HTML ad packages in the background and unpacks each into its own folder under
 * the storage root's htmlad directory. Anything already cached is skipped; otherwise the archive
 * is downloaded, checked and unzipped. The folder's index.html is then recorded in ConfigStore so
 * later lookups find the local copy. isInside and entriesStayInside keep the archive and every
 * extracted entry within the htmlad directory.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvivel.base.file.FileHelper;
import com.renvivel.mgutil.FileDownloader;
import com.renvivel.mgutil.FileUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StorageUtils;
import com.renvivel.mgutil.ZipUtils;
import com.teltenix.cache.ConfigStore;
import com.teltenix.model.WebviewResourceBean;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HtmlAdDownloadTask extends AsyncTask<Integer, Integer, Boolean> {
    /**
     * 下载的资源
     */
    private List<WebviewResourceBean> resources;

    private Context context;

    public HtmlAdDownloadTask(Context context, List<WebviewResourceBean> resources) {
        this.context = context;
        this.resources = resources;
    }

    /**
     * Always returns true; per-resource failures are caught inside downloadAndUnzip, and
     * downloadAll drops its boolean result.
     */
    @Override
    public Boolean doInBackground(Integer... params) {
        try {
            downloadAll(resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 遍历所有资源进行下载并且存储。
     */
    private void downloadAll(List<WebviewResourceBean> resources) {
        if (resources != null && resources.size() > 0) {
            for (WebviewResourceBean bean : resources
            ) {
                // Entries with a null or empty address are skipped.
                if (bean != null && !TextUtils.isEmpty(bean.addr)) {
                    downloadAndUnzip(bean.addr);
                }
            }
        }
    }

    private boolean downloadAndUnzip(String addr) {
        // 已有本地缓存则不再下载
        String path = ConfigStore.getInstance().getLocalPath(addr);
        if (FileUtils.isFileExists(path)) {
            return true;
        }
        try {
            String rootPath = StorageUtils.getRootPath(context);
            rootPath += "/htmlad/";
            new File(rootPath).mkdirs();
            // Before each new download, the htmlad directory is held to a 500 MiB (524,288,000
            // byte) limit.
            FileUtils.limitDirSize(rootPath, 500L * 1024 * 1024);
            // The file name is the last path segment of the address: for a/b/pkg.zip, zipFile is
            // root/htmlad/pkg.zip and srcDir is root/htmlad/pkg. split takes a regular expression,
            // so the dot in ".zip" matches any character. A name of just ".zip" leaves no folder
            // part and returns false.
            String[] split = addr.split("\\/");
            if (split.length > 0) {
                String zipFile = rootPath + split[split.length - 1];
                String onlyAddr = split[split.length - 1];
                //生成解压文件目录
                String[] folder = onlyAddr.split(".zip");
                if (folder.length > 0) {
                    //生成目录
                    String srcDir = rootPath + folder[0];
                    if (!zipFile.endsWith("zip")) {
                        //文件不是zip格式
                        return false;
                    }
                    // Canonical paths reject names that would put the archive or its folder
                    // outside rootPath.
                    if (!isInside(new File(rootPath), new File(zipFile)) || !isInside(new File(rootPath), new File(srcDir))) {
                        return false;
                    }
                    //删除文件
                    File file = new File(zipFile);
                    if (file.exists()) {
                        FileUtils.deleteFile(zipFile);
                    }
                    // Only a result of 1 from downloadFile counts as success; any other result
                    // deletes the partial archive.
                    if (FileDownloader.downloadFile(addr, zipFile) == 1) {
                        try {
                            // Every entry is checked before extraction; a single entry outside
                            // srcDir discards the whole archive.
                            if (!entriesStayInside(zipFile, srcDir)) {
                                FileHelper.removeFile(zipFile);
                                return false;
                            }
                            ZipUtils.unzip(zipFile, srcDir);
                            // getLocalPath later returns this path, so the existence of index.html
                            // is what marks the resource as cached.
                            ConfigStore.getInstance().putLocalPath(addr, srcDir + "/" + "index.html");
                            SourceKitLogger.d("lyz1", "put:" + srcDir + "/" + "index.html");
                            return true;
                        } catch (Exception e) {
                            SourceKitLogger.d("lyz", "解压失败");
                            return false;
                        }
                    } else {
                        FileHelper.removeFile(zipFile);
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * True when target is base itself or lies beneath it; appending the separator stops a sibling
     * such as htmladx from matching htmlad.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Opens the archive only to read entry names and always closes it in finally.
     */
    private static boolean entriesStayInside(String zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                if (!isInside(dest, new File(dest, entries.nextElement().getName()))) {
                    return false;
                }
            }
            return true;
        } finally {
            zip.close();
        }
    }
}
