/*
 * Row type for the pkgMgPermissionInfo table, one permission record per app and API name.
 */
package com.cyvenor.diana.sdk.db;

import androidx.annotation.Keep;

import com.cyvenor.diana.provider.db.anno.Table;

@Table(
        value = "pkgMgPermissionInfo",
        primaryKeys = {"appId", "apiName"})
@Keep
public class PkgMgPermissionInfo {
    public String appId;
    /**
     * 权限api标签
     */
    public String apiName;
    /**
     * 权限类别
     */
    public String cat;
    public String name;
    public String subItem;
    /**
     * 权限申请状况
     */
    public int applyState;
    public String info;

    public PkgMgPermissionInfo() {
    }

    // Leaves appId, name and subItem null; appId is part of the primary key, so callers need to
    // set it separately.
    public PkgMgPermissionInfo(String apiName, String cat, String info, int applyState) {
        this.apiName = apiName;
        this.cat = cat;
        this.applyState = applyState;
        this.info = info;
    }
}
