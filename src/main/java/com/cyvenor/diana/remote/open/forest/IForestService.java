/*
 * Host service found through DianaOpenServiceRegistry; it delivers mini-app load info
 * asynchronously through AppLoadInfoCB and runs named app functions with JSON arguments, answering
 * via ICallBack.
 */
package com.cyvenor.diana.remote.open.forest;

import com.cyvenor.diana.remote.open.IDianaOpenService;
import com.cyvenor.groot.base.bean.MiniAppLoadInfo;

import org.json.JSONObject;

public interface IForestService extends IDianaOpenService {

    /**
     * 获取小程序加载参数
     *
     * @param appId
     */
    void getAppLoadInfo(String appId, AppLoadInfoCB callback);

    interface AppLoadInfoCB {
        void onLoadInfo(MiniAppLoadInfo info);
    }

    void callAppFunction(String functionName, JSONObject json, ICallBack callBack);

}
