/*
 * Handles the "certificateAuth" bridge call when its type is "face". It first asks for camera
 * permission through a registered PermissionSupport service. Once permission is granted, it passes
 * the ID number, name, type and step to a registered IDianaAiService face-scan implementation and
 * maps the outcome onto the ICallback. inInvoke has to run before verifyFace, because inInvoke
 * stores the type that verifyFace copies into the Bundle. Every failure path reports a
 * CommonApiError with code -1.
 */
package com.cyvenor.diana.sdk.api.ai;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaAiService;
import com.cyvenor.diana.sdk.api.AbsLocalApiModule;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;

import org.json.JSONObject;

public class ApiAiModule extends AbsLocalApiModule {
    public final String moduleName = "ai";
    /**
     * Written by inInvoke from the request params and read later by verifyFace. Because it is
     * instance state, a second inInvoke call that happens before a permission grant changes the
     * type the first verification sends.
     */
    public String type = "";
    public String faceVerifyUrl = "https://verify.example/ums/user/faceVerify"; //人脸验证接口地址
    /**
     * idNo and name record the values from the latest verifyFace call; within this class they are
     * only written, never read.
     */
    public String idNo;//身份证号
    public String name; //姓名
    public ICallback callback;

    @Override
    public String[] apis() {
        return new String[]{"certificateAuth"};
    }

    /**
     * Reads idNo, name and step (default 1) from params, adds the stored type, and starts
     * IDianaAiService.doVerifyScanFace on the current activity. On success it calls onSuccess with
     * null, so the Bundle the service returns is not passed on.
     */
    public final void verifyFace(DianaFacade mini, final String api, JSONObject params, final ICallback callback) {
        //实名认证
        String idNo = params.optString("idNo");//身份证号
        String name = params.optString("name");//姓名
        int step = params.optInt("step", 1); // 验证步骤
        this.idNo = idNo;
        this.name = name;

        MiniLog.d(moduleName, "prepared...");
        Bundle bundle = new Bundle(3);
        bundle.putString("idNo", idNo);
        bundle.putString("name", name);
        bundle.putString("type", type);
        bundle.putInt("step", step);

        // Without an activity the call fails at once, before any service lookup.
        Activity activity = mini.getActivity();
        if (activity != null) {
            IDianaAiService service = DianaOpenServiceRegistry.getService(IDianaAiService.class);
            // A null service means the host registered no face-scan implementation, so the call is
            // reported as an unsupported api.
            if (service == null) {
                callback.onApiError(new CommonApiError(-1, "not support api: " + api));
                return;
            }
            MiniLog.d(moduleName, "access ai impl");
            // onFail covers failures the service reports through its callback; this catch covers
            // anything the service throws synchronously, which is logged and turned into a generic
            // error.
            try {
                service.doVerifyScanFace(activity, bundle, new IDianaAiService.IDianaAiCallback() {
                    @Override
                    public void onFail(Exception e) {
                        callback.onApiError(new CommonApiError(-1,
                                e.getMessage()));
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        callback.onSuccess(null);
                    }
                });
            } catch (Throwable e) {
                MiniLog.e(e);
                callback.onApiError(new CommonApiError(-1,
                        "Module Function called failure."));
                return;
            }
        } else {
            callback.onApiError(new CommonApiError(-1, "miniApp is not running now."));
        }
    }

    @Override
    public void inInvoke(final IBridge bridge, final String api, final JSONObject params, final ICallback callback) {
        //解析入参

        this.callback = callback;
        // type defaults to "face" when params omits it; any other value falls through to the
        // "can't find api" error below.
        type = params.optString("type", "face");

        if ("certificateAuth".equals(api) && "face".equals(type)) {
            PermissionSupport support = DianaOpenServiceRegistry.getService(PermissionSupport.class);
            if (support == null) {
                callback.onApiError(new CommonApiError(-1, "not support api: " + api));
                return;
            }
            // The tip model explains to the user why the camera is needed. Verification starts
            // only from the grant callback, which receives the original api, params and callback.
            support.requestPermissionWithTip(bridge.getDianaFacade().getActivity(), new String[]{
                            Manifest.permission.CAMERA
                    }, new PermissionRequestCallback() {
                        @Override
                        public void onPermissionGranted(String permission, boolean never_ask) {
                            verifyFace(bridge.getDianaFacade(), api, params, callback);
                        }

                        @Override
                        public void onPermissionRejected(String target, boolean shouldShowRequestPermissionRationale,
                                                         boolean neverAsk) {
                            // A rejection reports the same error whether or not the user chose
                            // never to be asked again.
                            callback.onApiError(new CommonApiError(-1, "camera permission deny"));
                        }
                    },
                    new PermissionTipModel("相机",
                            "用于聊天、广场、个人资料等发布内容时拍照、录视频"));
        } else {
            callback.onApiError(new CommonApiError(-1,
                    "can't find api: " + api));
        }
    }

    @Override
    public JSONObject gainParams(String s, JSONObject jsonObject) {
        // Params are passed through unchanged.
        return jsonObject;
    }
}
