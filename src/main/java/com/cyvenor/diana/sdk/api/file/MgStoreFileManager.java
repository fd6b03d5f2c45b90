package com.cyvenor.diana.sdk.api.file;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.StringUtil;
import com.cyvenor.diana.sdk.utils.WebViewUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 文件管理，以mgfile://开头的文件URI
 * <p>分为全局文件与用户文件(usr)
 *
 */
public final class MgStoreFileManager {
    public static MgStoreFileApi fileApi = new MgStoreFileApiImpl();
    public static final MgStoreFileObj nilObj = new MgStoreFileObj() {
        @Override
        public String toString() {
            return "MgStoreFileObj: nil";
        }
    };

    /**
     * Builds the store file info for the given file, or returns null if it cannot be resolved.
     */
    @Nullable
    public static MgStoreFileObj createFileObj(String appUniqueId, String fileFullName, String fileExt, boolean isStore) {
        return createFileObjOfType(appUniqueId, fileFullName, MgStoreFileObj.class, fileExt, isStore);
    }

    @Nullable
    public static MgStoreFileObj createFileObjDefault(String appUniqueId, String fileFullName, boolean isStore) {
        return createFileObj(appUniqueId, fileFullName, null, isStore);
    }

    @Nullable
    public static <T extends MgStoreFileObj> T createFileObjOfType(String appUniqueId,
                                                                   String fileFullName,
                                                                   Class<T> cls,
                                                                   String fileExt,
                                                                   boolean isStore) {
        if (TextUtils.isEmpty(appUniqueId) || !FileUtil.fileExists(fileFullName)) {
            return null;
        }

        String realExtension = WebViewUtils.getFileExtension(fileFullName);
        fileExt = TextUtils.isEmpty(realExtension) ? fileExt : realExtension;

        FieldProvider fileInfo = fileApi.queryFile(appUniqueId, fileFullName, fileExt);
        if (fileInfo == null || fileInfo.size() < 2) {
            MiniLog.e("fileManager", String.format("cannot get correct info, size = %d", fileInfo == null ? -1 : fileInfo.size()));
            return null;
        }
        try {
            T res = cls.newInstance();
            res.localId = (String) fileInfo.get(0);
            res.mimeType = WebViewUtils.getMimeType(fileExt);
            res.fileFullPath = (String) fileInfo.get(1);
            if (TextUtils.isEmpty(res.fileFullPath)) {
                MiniLog.e("fileManager", String.format("appUniqueId %s, Null Or Nil", appUniqueId));
                return null;
            }
            String fileExtFromInfo = (String) fileInfo.get(2);
            res.fileExt = TextUtils.isEmpty(fileExtFromInfo) ?
                    TextUtils.isEmpty(fileExt) ? "unknown" : fileExt :
                    fileExtFromInfo;

            if (!checkFileExists(fileFullName, res.fileFullPath, isStore)) {
                return null;
            }

            File self = new File(res.fileFullPath);
            res.size = self.length();
            res.lastModified = self.lastModified();

            return res;
        } catch (Throwable e) {
            MiniLog.e("fileManager", String.format("%s", e.getMessage() + ""));
        }
        return null;
    }

    // Moves the file to its destination when storing, otherwise copies it.
    public static boolean checkFileExists(String fileFullName, String dstFileName, boolean isStore) {
        if (isStore) {
            return FileUtil.renameFile(fileFullName, dstFileName);
        } else {
            return FileUtil.copyFile(fileFullName, dstFileName);
        }
    }

    @Nullable
    public static MgStoreFileObj getLocalFile(String appUniqueId, String localId) {
        boolean isNilStore = TextUtils.isEmpty(localId) || !localId.startsWith("mgfile://");
        if (isNilStore || TextUtils.isEmpty(appUniqueId)) {
            MiniLog.w("fileManager", String.format("invalid args, localId(%s), appUniqueId(%s) ", localId, appUniqueId));
            return null;
        }

        if (localId.startsWith("mgfile://usr/")) {
            String localSubPath = null;
            String localPath = null;
            File file = null;
            if (localId.length() > 13) {
                localSubPath = localId.substring(13);
                String usrPath = ensureFilesDir(appUniqueId) + "usr/";
                localPath = usrPath + localSubPath;
                file = new File(localPath);
                if (!isInsideDir(new File(usrPath), file)) {
                    MiniLog.w("fileManager", String.format("path outside usr dir, localId(%s)", localId));
                    return null;
                }
                File parent = file.getParentFile();
                if (!parent.exists() || !parent.isDirectory()) {
                    parent.mkdirs();
                }
            } else {
                localPath = ensureFilesDir(appUniqueId) + "usr/";
                file = new File(localPath);
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
            }
            MiniLog.d("fileManager", "localId:" + localId + ", localSubPath:" + localSubPath + ", localPath:" + localPath);
            final MgStoreFileObj obj = new MgStoreFileObj();
            obj.localId = localId;
            obj.fileFullPath = file.getAbsolutePath();
            obj.mimeType = WebViewUtils.getMimeTypeFromUrl(localId);
            obj.isStore = true;
            obj.size = file.length();
            obj.lastModified = file.lastModified();
            return obj;
        }

        String justLocalId = localId.substring(9);
        final MgStoreFileObj obj = fileApi.openFile(appUniqueId, justLocalId);
        if (obj != null) {
            MiniLog.i("fileManager", String.format("localObj result = %s", obj));
        }

        return nilObj == obj ? null : obj;
    }

    public static String ensureFilesDir(String appUniqueId) {
        String result = buildFilesPath(appUniqueId);
        FileUtil.createDirectory(result);
        return result;
    }

    public static String buildFilesPath(String appUniqueId) {
        return StorageUtil.getFilesPathPrefix() + appUniqueId + "/files/";
    }

    public static long getTotalSize(String appUniqueId) {
        File[] files = listStoreFiles(appUniqueId);
        long totalSize = 0;
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                // 计算已使用的空间总大小
                totalSize += files[i].length();
            }
        }
        return totalSize;
    }

    public static boolean isLocalFileExist(String appUniqueId, String localId) {
        boolean isNilStore = TextUtils.isEmpty(localId) || !localId.startsWith("mgfile://");
        if (isNilStore || TextUtils.isEmpty(appUniqueId)) {
            MiniLog.e("fileManager", String.format("localFileExist, invalid params, localId(%s), appUniqueId(%s) ", localId, appUniqueId));
            return false;
        }

        if (localId.startsWith("mgfile://usr/")) {
            String localPath = null;
            String usrPath = ensureFilesDir(appUniqueId) + "usr/";
            if (localId.length() > 13) {
                String localSubPath = localId.substring(13);
                localPath = usrPath + localSubPath;
            } else {
                localPath = usrPath;
            }
            File file = new File(localPath);
            if (!isInsideDir(new File(usrPath), file)) {
                return false;
            }
            return file.exists();
        }

        String justLocalId = localId.substring(9);
        final MgStoreFileObj obj = fileApi.openFile(appUniqueId, justLocalId);
        if (obj != null) {
            MiniLog.i("fileManager", String.format("localFileExist, result = %s", obj));
        }

        return nilObj != obj;
    }

    /**
     * 是否超过10M
     */
    public static boolean exceedsQuota(String appUniqueId, long newFileSize) {
        return getTotalSize(appUniqueId) + newFileSize > 10485760L;
    }

    public static boolean isTmpFile(File pathName) {
        return pathName != null && pathName.isFile() && pathName.getName().startsWith("tmp_");
    }

    public static File[] listStoreFiles(String appUniqueId) {
        File file = new File(ensureFilesDir(appUniqueId));
        if (file.exists() && file.isDirectory()) {
            return file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.exists()
                            && !pathname.isDirectory()
                            && !TextUtils.isEmpty(pathname.getName())
                            && pathname.getName().startsWith("store_");
                }
            });
        }
        return null;
    }

    @WorkerThread
    public static void clearTmpFiles(String appUniqueId) {
        try {
            String filesPath = ensureFilesDir(appUniqueId);
            File filesDir = new File(filesPath);
            if (!filesDir.exists()) {
                return;
            }
            File[] listFiles = filesDir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File it : listFiles) {
                    if (isTmpFile(it)) {
                        it.delete();
                    }
                }
            }
        } catch (Exception err) {
            MiniLog.e("fileManager", err.getMessage());
        }
    }

    public static String decodeUsrPath(String mgfilePath) {
        if (TextUtils.isEmpty(mgfilePath)) {
            return "";
        }
        String replaceFirst = mgfilePath.replaceFirst(Pattern.quote("mgfile://usr/"), "");
        String decodeUrlPath = StringUtil.urlDecode(replaceFirst);
        decodeUrlPath = decodeUrlPath.replace("\u0000", "");
        return decodeUrlPath;
    }

    public static MgStoreFileObj storeFile(MgStoreFileObj obj) {
        return fileApi.resolveFile(obj);
    }

    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
