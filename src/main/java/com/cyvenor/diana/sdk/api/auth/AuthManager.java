/*
 * Decides whether a mini-app may use a permission scope, using three in-memory tables: built-in
 * account permissions, Android device permissions, and a scope-to-API-name index linking both.
 * checkAuth turns a scope into an API name, tries the built-in table first and the device table
 * second, and hands off to checkScopeAuth or checkDeviceAuth. Those two read stored grant state
 * from the database on the IO executor and answer through AuthCallBack. requestPermission asks the
 * system for a device permission. updateApplyState writes a new state into the shared table entry
 * and persists it. loadBuiltInMsgs can replace built-in entries at runtime.
 */
package com.cyvenor.diana.sdk.api.auth;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.sdk.db.DianaAuthInfo;
import com.cyvenor.diana.sdk.db.PkgMgPermissionInfo;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小程序权限管理类
 */
public class AuthManager {
    public final String tag = "AuthManager";

    // 芒果api接口名称为key，如果存内置权限列表
    public final Map<String, AuthMsg> builtInMsgs = new HashMap<>();
    // 权限apiName 为key， 存储权限列表
    public final Map<String, AuthMsg> permissionMsgs = new HashMap<>();
    // scopeName为key，存scope与权限的关系
    public final Map<String, String> scopeToApi = new HashMap<>();

    /**
     * 构造器
     */
    public AuthManager() {
        // 内置权限scope和业务关系
        // builtIn auth
        builtInMsgs.put("getUserProfile", new AuthMsg(
                "scope.userProfile",
                "getUserProfile",
                "个人信息",
                "个人信息（头像、昵称等）",
                1));
        // Built-in entries pass 1 as the last constructor argument and device entries pass 0.
        // loadBuiltInMsgs fills that same position from bean.applyState.
        builtInMsgs.put("getUserPhone", new AuthMsg(
                "scope.userPhone",
                "getUserPhone",
                "手机号码",
                "手机号码",
                1));

        // 需要动态确认的设备权限
        permissionMsgs.put("joinVoIPChat",
                new AuthMsg("scope.record",
                        Manifest.permission.RECORD_AUDIO,
                        "录音",
                        "用于互动房间内语音聊天",
                        0));
        // For device entries the second argument, which becomes apiName, is an Android permission
        // string. requestPermission passes msg.apiName directly to the permission check and
        // request.
        permissionMsgs.put("getLocation",
                new AuthMsg("scope.userLocation",
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        "大概地理位置",
                        "该权限用于获取当前大概、模糊的地理位置，用于定位等场景",
                        0));
        permissionMsgs.put("saveImageToPhotosAlbum",
                new AuthMsg("scope.writePhotosAlbum",
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "写入系统相册",
                        "用于广场等发布内容时访问相册，上传或存储图片和视频",
                        0));

        // 关联对应scope和业务权限关系
        scopeToApi.put("scope.record", "joinVoIPChat");
        // Every scope that checkAuth, hasScopeAuth or updateApplyState should handle must appear
        // here. A table entry whose scope is missing from this index can never be reached by
        // scope.
        scopeToApi.put("scope.userProfile", "getUserProfile");
        scopeToApi.put("scope.userPhone", "getUserPhone");
        scopeToApi.put("scope.userLocation", "getLocation");
        scopeToApi.put("scope.writePhotosAlbum", "saveImageToPhotosAlbum");
    }

    /**
     * 检查api请求接口是否有权限.
     */
    public void checkAuth(final String appId,
                          final int appVersionId,
                          final String scopeName,
                          final AuthCallBack callback) {
        MiniLog.d(tag, String.format("checkAuth(%s, %s)", appId, scopeName));
        // 先检查业务关系
        String apiName = scopeToApi.get(scopeName);
        // An unknown scope makes get return null, which isEmpty treats the same as an empty name.
        // The call fails at once without touching any executor.
        if (TextUtils.isEmpty(apiName)) {
            callback.onFailure(String.format("scope: [%s] not support.", scopeName));
            return;
        }
        // 然后处理内置的权限结果
        AuthMsg authMsg = builtInMsgs.get(apiName);
        // The scope comparison matters because loadBuiltInMsgs may store an entry under this API
        // name with a different scope (bean.cat). On a mismatch the code falls through to the
        // device table.
        if (authMsg != null && authMsg.scope.equalsIgnoreCase(scopeName)) {
            checkScopeAuth(appId, appVersionId, authMsg, callback);
            return;
        }
        // 最后处理动态权限
        AuthMsg permissionMsg = permissionMsgs.get(apiName);
        // The device lookup does not compare scopes, so any entry under the mapped API name is
        // used.
        if (permissionMsg != null) {
            checkDeviceAuth(appId, appVersionId, permissionMsg, callback);
            return;
        }
        // Reached only when the scope is indexed but its API name is in neither table.
        callback.onFailure(String.format("scope: [%s] not support.", scopeName));
    }

    /**
     * 检查设备权限信息.
     */
    public final void checkDeviceAuth(final String appId, final int appVersionId,
                                      final AuthMsg msg,
                                      final AuthCallBack callback) {
        // The database read runs on the IO executor, so this method returns before any callback
        // fires.
        MiniAppProcess.getInstance().getExecutors().ioExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DianaAuthInfo bean = MiniAppProcess.getInstance().getDatabase()
                        .queryAuthInfo(appId, appVersionId, msg.scope);
                // A stored state other than 1, such as -1 after a rejection, is reported through
                // onResult tagged "device". The caller can then request the permission.
                if (bean != null && bean.state != 1) {
                    MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(msg, "device");
                        }
                    });
                    return;
                }
                // A grant calls onSuccess directly on the IO thread, while the other outcomes are
                // posted. Callbacks must cope with either thread.
                if (bean != null && bean.state == 1) {
                    callback.onSuccess();
                    return;
                }
                // With no stored record the outcome is the same as a non-granted record: onResult
                // tagged "device".
                MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(msg, "device");
                    }
                });
            }

        });
    }

    /**
     * 检查开放文档/应用权限信息.
     */
    public final void checkScopeAuth(final String appId, final int appVersionId,
                                     final AuthMsg msg,
                                     final AuthCallBack callback) {
        MiniAppProcess.getInstance().getExecutors().ioExecutor().execute(new Runnable() {
            public void run() {
                // Only "scope.userProfile" reads the auth-info table. Every other built-in scope
                // is judged by the stored package permission below.
                if ("scope.userProfile".equalsIgnoreCase(msg.scope)) {
                    DianaAuthInfo bean = MiniAppProcess.getInstance().getDatabase()
                            .queryAuthInfo(appId, appVersionId, msg.scope);
                    if (bean != null && bean.state == 1) {
                        callback.onSuccess();
                    } else {
                        MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
                            @Override
                            public void run() {
                                // Tagged "manggo" so the callback can tell this case apart from
                                // the "device" prompt.
                                callback.onResult(msg, "manggo");
                            }
                        });
                    }
                    return;
                }
                // check the stored package permission.
                PkgMgPermissionInfo bean = MiniAppProcess.getInstance().getDatabase()
                        .queryPermissionInfo(appId, appVersionId, msg.scope);
                // A missing package permission row fails with "not found" on the IO thread,
                // without posting.
                if (bean == null) {
                    callback.onFailure("not found");
                    return;
                }
                if (bean.applyState == 1) {
                    callback.onSuccess();
                } else {
                    // Any applyState other than 1 is a failure carrying bean.info. The string
                    // concatenation turns a null info into "null".
                    callback.onFailure("" + bean.info);
                }
            }
        });
    }

    /**
     * 请求权限信息.
     */
    public void requestPermission(Activity activity, final String appId, final int appVersionId,
                                  final AuthMsg msg,
                                  final AuthCallBack callback) {
        // The cast assumes the registry returns a PermissionSupport for this class.
        PermissionSupport support = (PermissionSupport) DianaOpenServiceRegistry.getService(PermissionSupport.class);
        // If the permission is already held, the grant is recorded: msg.state becomes 1, and the
        // matching device-table entry is updated and saved through updatePermissionState.
        if (support.hasPermission(activity, msg.permission)) {
            callback.onSuccess();
            msg.state = 1;
            updatePermissionState(appId, appVersionId, msg.scope, 1);
            return;
        }
        support.requestPermissionWithTip(activity,
                new String[]{msg.permission},
                new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(String permission, boolean isAlwaysDenied) {
                        // On this path the new state is set only on msg; nothing here calls
                        // updatePermissionState.
                        callback.onSuccess();
                        msg.state = 1;
                    }

                    @Override
                    public void onPermissionRejected(String permission, boolean isDeniedTwice,
                                                     boolean isAlwaysDenied) {
                        // -1 marks a rejection on msg before the failure is reported.
                        msg.state = -1;
                        callback.onFailure("rejected.");
                    }
                },
                new PermissionTipModel(msg.title, msg.description));
    }

    /**
     * 获取授权信息.
     */
    public AuthMsg getPermissionMsg(String apiName) {
        // Hands back msg.clone() rather than the table entry. Returns null when the name is absent
        // or cloning throws.
        AuthMsg msg = permissionMsgs.get(apiName);
        if (msg != null) {
            try {
                return msg.clone();
            } catch (CloneNotSupportedException ignore) {
            }
        }
        return null;
    }

    /**
     * 获取授权信息.
     */
    public AuthMsg findPermissionMsgByScope(String scope) {
        // Unlike getPermissionMsg, this returns the table entry itself. Only device entries are
        // searched, so built-in scopes yield null.
        String apiName = scopeToApi.get(scope);
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }
        return permissionMsgs.get(apiName);
    }

    /**
     * 获取授权信息.
     */
    public AuthMsg getBuiltInMsg(String apiName) {
        // Same contract as getPermissionMsg, but over the built-in table.
        AuthMsg msg = builtInMsgs.get(apiName);
        if (msg != null) {
            try {
                return msg.clone();
            } catch (CloneNotSupportedException ignore) {
            }
        }
        return null;
    }

    /**
     * 判断是否有授权信息存在.
     */
    public boolean hasScopeAuth(String scopeName) {
        String apiName = scopeToApi.get(scopeName);
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }
        AuthMsg authMsg = builtInMsgs.get(apiName);
        // True only for scopes whose built-in entry carries the same scope. For example,
        // "scope.record" maps to joinVoIPChat, which has no built-in entry, so the result is
        // false.
        return authMsg != null && authMsg.scope.equalsIgnoreCase(scopeName);
    }

    /**
     * load built in auth info.
     */
    public void loadBuiltInMsgs(List<PkgMgPermissionInfo> beans) {
        // A null list leaves the table unchanged.
        if (beans != null) {
            for (PkgMgPermissionInfo bean : beans) {
                // Entries are keyed by bean.apiName and replace any existing entry, with bean.cat
                // used as the scope. scopeToApi is not updated, so a new API name is reachable by
                // scope only if an existing scope already maps to it.
                builtInMsgs.put(bean.apiName, new AuthMsg(
                        bean.cat, bean.apiName,
                        bean.name, bean.info, bean.applyState));
            }
        }
    }

    /**
     * 更新授权状态.
     */
    public final void updateApplyState(final String appId, final int versionId,
                                       final String scope, final int scopeStatus, final boolean builtIn) {
        // Runs asynchronously on the IO executor. The in-memory change and the save happen
        // together there, after this method returns.
        MiniAppProcess.getInstance().getExecutors().ioExecutor().execute(new Runnable() {
            public void run() {
                String apiName = scopeToApi.get(scope);
                if (TextUtils.isEmpty(apiName)) {
                    return;
                }
                // builtIn picks the table. Passing the wrong flag for a scope finds no entry, or a
                // scope mismatch, and changes nothing.
                Map<String, AuthMsg> msgMap = builtIn ? builtInMsgs : permissionMsgs;
                AuthMsg authMsg = msgMap.get(apiName);
                if (authMsg != null && authMsg.scope.equalsIgnoreCase(scope)) {
                    // Changes the shared table entry, so later lookups see the new state. Clones
                    // handed out earlier keep their own state.
                    authMsg.state = scopeStatus;
                    MiniAppProcess.getInstance().getDatabase()
                            .saveAuthInfo(appId, versionId, authMsg);
                }
            }
        });
    }

    /**
     * 动态权限的更新.
     */
    public void updatePermissionState(final String appId, final int versionId,
                                      final String scopeName, final int scopeStatus) {
        // Device-table variant of updateApplyState, used by requestPermission when the permission
        // is already held.
        updateApplyState(appId, versionId, scopeName, scopeStatus, false);
    }

    /**
     * 内置权限的更新.
     */
    public void updateBuiltInState(final String appId, final int versionId,
                                   final String scopeName, final int scopeStatus) {
        updateApplyState(appId, versionId, scopeName, scopeStatus, true);
    }

}
