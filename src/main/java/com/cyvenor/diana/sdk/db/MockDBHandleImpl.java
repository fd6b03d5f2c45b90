/*
 * Second IDianaDBHandle with the same behaviour as the default handler: every call becomes one
 * AbsDataResolver operation, with appType turned into a string such as "3" and placeholder
 * arguments bound in clause order. A change to a where clause or its arguments in one handler
 * should be matched in the other, so that switching handlers keeps selecting the same rows.
 */
package com.cyvenor.diana.sdk.db;

import com.cyvenor.diana.provider.db.AbsDataResolver;
import com.cyvenor.diana.sdk.api.auth.AuthMsg;

import java.util.List;

class MockDBHandleImpl implements IDianaDBHandle {

    @Override
    public void saveAuthInfo(String appId, int appType, AuthMsg msg) {

        final DianaAuthInfo authInfo = new DianaAuthInfo(appId, appType, msg);
        AbsDataResolver.getInstance().insert(authInfo);


    }

    @Override
    public void updateAuthInfo(String appId, int appType, DianaAuthInfo authInfo) {
        // The scope filter comes from authInfo itself, so only the row with that same scope is
        // updated.
        AbsDataResolver.getInstance().update(authInfo, "appId=? and appType=? and scope=?", appId, appType + "", authInfo.scope);
    }

    @Override
    public List<DianaAuthInfo> queryAuthInfos(String appId, int appType) {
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
        // Upper-case AND is the same SQL operator as the lower-case and used elsewhere.
        return AbsDataResolver.getInstance().queryOne(PkgMgPermissionInfo.class, "appId=? AND cat=?", new String[]{appId, perScope});
    }

    @Override
    public DianaAuthInfo queryAuthInfo(String appId, int appType, String scope) {
        return AbsDataResolver.getInstance().queryOne(DianaAuthInfo.class, "appId=? AND appType=? AND scope=?", new String[]{appId, appType + "", scope});
    }
}
