/*
 * The file store behind mgfile:// ids. Every app has one files dir (MgStoreFileManager
 * .ensureFilesDir); a temporary file is named "tmp_<id>.<ext>" and a saved one "store_<id>.<ext>",
 * and its local id is "mgfile://" + that name. queryFile picks the name for a new temporary file,
 * openFile finds a file by name, and resolveFile turns a temporary file into a saved one.
 */
package com.cyvenor.diana.sdk.api.file;

import android.text.TextUtils;

import com.cyvenor.diana.sdk.utils.WebViewUtils;

import java.io.File;
import java.util.UUID;

class MgStoreFileApiImpl implements MgStoreFileApi {

    private static final String SCHEME = "mgfile://";

    @Override
    public MgStoreFileObj openFile(String storeName, String path) {
        if (TextUtils.isEmpty(path) || path.contains("/") || path.contains("..")) {
            return MgStoreFileManager.nilObj;
        }
        File file = new File(MgStoreFileManager.ensureFilesDir(storeName), path);
        if (!file.isFile()) {
            return MgStoreFileManager.nilObj;
        }
        return toObj(file);
    }

    @Override
    public MgStoreFileObj resolveFile(MgStoreFileObj file) {
        if (file == null || TextUtils.isEmpty(file.fileFullPath)) {
            return null;
        }
        File src = new File(file.fileFullPath);
        if (!MgStoreFileManager.isTmpFile(src)) {
            return file;
        }
        File dst = new File(src.getParentFile(), "store_" + src.getName().substring(4));
        if (!src.renameTo(dst)) {
            return null;
        }
        MgStoreFileObj obj = toObj(dst);
        obj.isStore = true;
        return obj;
    }

    /**
     * [localId, 目标路径, 扩展名].
     */
    @Override
    public FieldProvider queryFile(String storeName, String path, String exData) {
        String ext = TextUtils.isEmpty(exData) ? "" : "." + exData;
        String name = "tmp_" + UUID.randomUUID().toString().replace("-", "") + ext;
        FieldProvider provider = new FieldProvider();
        provider.values = new Object[]{SCHEME + name, MgStoreFileManager.ensureFilesDir(storeName) + name, exData};
        return provider;
    }

    private MgStoreFileObj toObj(File file) {
        MgStoreFileObj obj = new MgStoreFileObj();
        obj.localId = SCHEME + file.getName();
        obj.fileFullPath = file.getAbsolutePath();
        String ext = WebViewUtils.getFileExtension(file.getAbsolutePath());
        obj.fileExt = ext;
        obj.mimeType = WebViewUtils.getMimeType(ext);
        obj.isStore = file.getName().startsWith("store_");
        obj.size = file.length();
        obj.lastModified = file.lastModified();
        return obj;
    }
}
