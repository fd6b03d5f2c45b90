/*
 * Default IDianaDBHandle that turns each call into one operation on the shared AbsDataResolver
 * instance, with where clauses built from ? placeholders. The integer appType is passed as text,
 * so appType 3 binds as "3". Arguments bind to placeholders in order, so each argument array must
 * follow the order of its clause.
 */
package com.cyvenor.diana.sdk.db;

import com.cyvenor.diana.provider.db.AbsDataResolver;
import com.cyvenor.diana.sdk.api.auth.AuthMsg;

import java.util.List;

class DefaultDBHandleImpl implements IDianaDBHandle {
    @Override
    public void saveAuthInfo(String appId, int appType, AuthMsg msg) {
        final DianaAuthInfo authInfo = new DianaAuthInfo(appId, appType, msg);
        AbsDataResolver.getInstance().insert(authInfo);
    }

    @Override
    public void updateAuthInfo(String appId, int appType, DianaAuthInfo authInfo) {
        // The scope for the filter is taken from the row itself, so the scope being matched cannot
        // differ from the one being written.
        AbsDataResolver.getInstance().update(authInfo, "appId=? and appType=? and scope=?", appId, appType + "", authInfo.scope);
    }

    @Override
    public List<DianaAuthInfo> queryAuthInfos(String appId, int appType) {
        // Matches every scope of one app; the trailing null is passed to queryList as given.
        return AbsDataResolver.getInstance().queryList(DianaAuthInfo.class, "appId=? and appType=?", new String[]{appId, appType + ""}, null);
    }

    @Override
    public int deleteRows(Class clazz, String whereStr, String[] whereArgs) {
        return AbsDataResolver.getInstance().delete(clazz, whereStr, whereArgs);
    }

    @Override
    public void saveMiniAppInfo(MiniAppInfo miniAppInfo) {
        AbsDataResolver.getInstance().insert(miniAppInfo);
    }

    @Override
    public void savePermissionInfos(List<PkgMgPermissionInfo> pkgMgPermissionInfos) {
        AbsDataResolver.getInstance().insertList(pkgMgPermissionInfos);
    }

    @Override
    public PkgMgPermissionInfo queryPermissionInfo(String appId, int appType, String perScope) {
        return AbsDataResolver.getInstance().queryOne(PkgMgPermissionInfo.class, "appId=? and cat=?", new String[]{appId, perScope});
    }

    @Override
    public DianaAuthInfo queryAuthInfo(String appId, int appType, String scope) {
        return AbsDataResolver.getInstance().queryOne(DianaAuthInfo.class, "appId=? AND appType=? AND scope=?", new String[]{appId, appType + "", scope});
    }
}
