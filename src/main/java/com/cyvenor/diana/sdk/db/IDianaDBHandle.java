/*
 * Storage operations that DianaDatabase forwards to: auth records keyed by app id, app type and
 * scope, mini-app metadata, and per-API permission rows.
 */
package com.cyvenor.diana.sdk.db;

import com.cyvenor.diana.sdk.api.auth.AuthMsg;

import java.util.List;

public interface IDianaDBHandle {
    void saveAuthInfo(String appId, int appType, AuthMsg msg);

    void updateAuthInfo(String appId, int appType, DianaAuthInfo info);

    List<DianaAuthInfo> queryAuthInfos(String appId, int appType);

    /**
     * Returns the number of rows removed, as reported by the resolver.
     */
    int deleteRows(Class clazz, String whereStr, String[] whereArgs);

    void saveMiniAppInfo(MiniAppInfo miniAppInfo);

    void savePermissionInfos(List<PkgMgPermissionInfo> pkgMgPermissionInfos);

    PkgMgPermissionInfo queryPermissionInfo(String appId, int appType, String perScope);

    DianaAuthInfo queryAuthInfo(String appId, int appType, String scope);
}
