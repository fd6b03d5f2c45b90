/*
 * Manages the SDK's local media files under a per-user folder named from a hash of the user id,
 * inside the configured cache path or <dataDir>/im_files. getSdkFilePath and getCompressFilePath
 * build timestamped paths under Image, Audio, Video or File. copyFile resolves name clashes
 * through doSameFile, whose per-path counters are stored by MgImManager. searchFiles walks a tree
 * and collects files older than the option's interval, seven days by default.
 */
package com.cyvenor.im.sdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.bean.MGIMResourceQueryOption;
import com.cyvenor.im.sdk.encryption.EncryptUtils;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ImFileUtils {
    /**
     * The real target can differ from storePath when that file already exists, so callers must use
     * the returned path. It is null if reading or writing fails.
     */
    public static String copyFile(File file, String storePath) {

        File descFile = doSameFile(storePath);
        if (!descFile.getParentFile().exists()) {
            descFile.getParentFile().mkdirs();
        }
        try (FileInputStream fis = new FileInputStream(file);
             FileOutputStream fos = new FileOutputStream(descFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return descFile.getAbsolutePath();
    }

    /**
     * Deletes depth-first so each folder is empty before its own delete is tried. The results of
     * delete are not checked, and the folder passed in is removed too.
     */
    public static void deleteFilesInFolder(File folder) {
        File[] files = folder.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteFilesInFolder(file);
                }
            }
        }
        folder.delete();
    }

    /**
     * When storePath exists, a counter kept per path in MgImManager is increased and appended
     * right after the extension. The first clash on /x/a.jpg gives /x/a.jpg1 and the next gives
     * /x/a.jpg2. The counter is saved before any file is written.
     */
    public static File doSameFile(String storePath) {

        File descFile = new File(storePath);
        if (descFile.exists()) {

            int downloadValue = 0;
            HashMap<String, Integer> downloadMap = MgImManager.getInstance().getMgImSameFileValue();
            if (ObjectUtils.isNotEmpty(downloadMap)) {
                Integer storedValue = downloadMap.get(storePath);
                downloadValue = storedValue != null ? storedValue : 0;
            } else {
                downloadMap = new HashMap<>();
            }
            downloadValue++;
            downloadMap.put(storePath, downloadValue);
            MgImManager.getInstance().saveMgImSameFileValue(downloadMap);
            descFile = new File(storePath + downloadValue);
        }
        return descFile;
    }

    /**
     * The .gif test runs on the whole target path, so such files are copied unchanged while others
     * are compressed to size. The path is returned even when compression throws, so the file may
     * not exist.
     */
    public static String getCompressFilePath(String filePath, String userId, long size) {
        String time = System.currentTimeMillis() + "";
        String imgType = getFileSubfix(filePath);
        File imageFile = new File(filePath);

        String targetFilePath = getMd5FilePath(userId) + File.separator + "Image" + File.separator + time + "." + imgType;
        File targetFile = new File(targetFilePath);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        if (targetFilePath.contains(".gif")) {
            copyFile(imageFile, targetFilePath);
        } else {
            try {
                ImageCompressor imageCompressor = new ImageCompressor();
                imageCompressor.compress(imageFile, targetFile, size);
            } catch (Exception e) {
                ImLog.d(e.toString());// 执行失败
            }
        }

        return targetFile.getAbsolutePath();
    }

    /**
     * Throws for a null context; null is returned only when the app info has no data dir.
     */
    public static File getDataDirFile(Context context) {
        if (context == null) {
            throw new RuntimeException("Not supported in system context");
        }

        String path = context.getApplicationInfo().dataDir;
        if (path != null) {
            return new File(path);
        } else {
            return null;
        }
    }

    /**
     * An unset config or an empty cache path falls back to <dataDir>/im_files.
     */
    public static File getDatabasesDir(Context context) {
        if (!ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig()) || TextUtils.isEmpty(MgImManager.getInstance().getMgImAppConfig().getCacheFilePath())) {
            return new File(getDataDirFile(context), "im_files");
        }
        return new File(MgImManager.getInstance().getMgImAppConfig().getCacheFilePath());
    }

    public static String getFileSubfix(String url) {
        String[] temStrings = url.split("\\.");
        return temStrings[temStrings.length - 1];
    }

    /**
     * Checks png, gif and webp in that order with contains, so every other type, .jpg included,
     * maps to .jpeg.
     */
    public static String getImgFileName(String filePath) {
        if (filePath.contains(".png")) {
            return ".png";
        } else if (filePath.contains(".gif")) {
            return ".gif";
        } else if (filePath.contains(".webp")) {
            return ".webp";
        } else {
            return ".jpeg";
        }
    }

    public static String getMd5FilePath(String path) {
        path = EncryptUtils.md5WithDashSeparator(path);
        return ImFileUtils.getDatabasesDir(MgImManager.getInstance().getApplication()).getAbsolutePath() +
                File.separator + path;
    }

    /**
     * msgType 4 with /sd/p.png gives <user dir>/Image/<millis>.png. Type 3 goes to Audio without
     * an extension, 13 goes to Video with .mp4 forced, and anything else goes to File without an
     * extension. Returns null if the copy fails.
     */
    public static String getSdkFilePath(int msgType, String filePath, String fromId) {

        String time = System.currentTimeMillis() + "";
        File file = new File(filePath);

        String messagePath = getMd5FilePath(fromId);

        // 消息类型决定存放的子目录
        switch (msgType) {
            case 4:
                time = time + "." + getFileSubfix(filePath);
                messagePath += File.separator + "Image" + File.separator;
                break;
            case 3:
                messagePath += File.separator + "Audio" + File.separator;
                break;
            case 13:
                time = time + ".mp4";
                messagePath += File.separator + "Video" + File.separator;
                break;
            default:
                messagePath += File.separator + "File" + File.separator;
                break;
        }

        messagePath = messagePath + time;

        return copyFile(file, messagePath);
    }

    /**
     * A file qualifies when it was last modified at least timeInterval ms before MqttSdk's current
     * time; when extensions are set, its name must also end with one of them.
     */
    private static void getTimeIntervalSearchFile(File file, MGIMResourceQueryOption option, List<File> files, long timeInterval) {
        if (ObjectUtils.isNotEmpty(option.getExtensions())) {
            for (int i = 0; i < option.getExtensions().size(); i++) {
                if (file.getName().endsWith(option.getExtensions().get(i))) {
                    if (file.lastModified() <= MqttSdk.getInstance().getCurrentMillons() - timeInterval) {
                        files.add(file);
                    }
                }
            }
        } else {
            if (file.lastModified() <= MqttSdk.getInstance().getCurrentMillons() - timeInterval) {
                files.add(file);
            }
        }
    }

    /**
     * Only the first entry of dir's listing is searched, one level down, and listFiles gives no
     * fixed order. Returns null when nothing matches.
     */
    public static File searchFile(File dir, String fileName) {
        File targetFile = null;

        if (dir.exists() && dir.isDirectory()) {
            File[] subDir = dir.listFiles();
            if (subDir != null && subDir.length > 0) {
                File[] files = subDir[0].listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().equals(fileName)) {
                            targetFile = file;
                            break;
                        }
                    }
                }
            }
        }

        return targetFile;
    }

    /**
     * Recurses into directories and adds only regular files to the caller's list, which is also
     * returned. getTimeInterval is in seconds, so 3600 becomes 3,600,000 ms. A value of 0 or no
     * option at all means 7 days, which is 604,800,000 ms.
     */
    public static List<File> searchFiles(File dir, MGIMResourceQueryOption option, List<File> files) {
        File[] fileList = dir.listFiles();
        if (ObjectUtils.isNotEmpty(fileList)) {
            for (int i = 0; i < fileList.length; i++) {
                File file = fileList[i];
                if (file.isDirectory()) {
                    searchFiles(file, option, files);
                } else {
                    if (ObjectUtils.isNotEmpty(option)) {

                        if (option.getTimeInterval() != 0) {
                            getTimeIntervalSearchFile(file, option, files, option.getTimeInterval() * 1000L);
                        } else {
                            getTimeIntervalSearchFile(file, option, files, 7 * 24 * 3600 * 1000L);
                        }
                    } else {
                        if (file.lastModified() <= MqttSdk.getInstance().getCurrentMillons() - 7 * 24 * 3600 * 1000L) {
                            files.add(file);
                        }
                    }
                }
            }
        }

        return files;

    }
}
