/*
 * Package-private contract for store files: open a file by store name and path, check an opened
 * file through resolveFile, and query one for a FieldProvider of values.
 */
package com.cyvenor.diana.sdk.api.file;

interface MgStoreFileApi {

    /**
     * <p>打开文件</p>
     *
     * @param storeName the storeName
     * @param path      the path
     */
    MgStoreFileObj openFile(String storeName, String path);

    /**
     * <p>校验文件的有效性</p>
     *
     * @param file the file
     */
    MgStoreFileObj resolveFile(MgStoreFileObj file);

    /**
     * <p>查询文件</p>
     *
     * @param storeName the storeName
     * @param path      the path
     * @param exData    the extra data
     */
    FieldProvider queryFile(String storeName, String path, String exData);
}
