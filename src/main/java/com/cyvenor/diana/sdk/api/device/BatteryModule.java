/*
 * Reports battery charging state and level on both the asynchronous and synchronous bridge paths,
 * each building a fresh BatteryInfoResult from the BatteryUtil singleton.
 */
package com.cyvenor.diana.sdk.api.device;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.result.BatteryInfoResult;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.utils.BatteryUtil;

public class BatteryModule extends LocalApi {
    @Override
    public String[] apis() {
        return new String[]{"getBatteryInfo", "getBatteryInfoSync"};
    }

    @Override
    public void invoke(IBridge bridge, String apiName, String param, ICallback callback) {
        // The api name and parameters are ignored, so either registered name yields the same
        // result here.
        BatteryInfoResult vo = new BatteryInfoResult();
        vo.setCharging(BatteryUtil.getInstance().isCharging());
        vo.setLevel(BatteryUtil.getInstance().getLevel());
        callback.onSuccess(vo);
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String args) {
        // Same fields as invoke, but the result is returned wrapped for the synchronous call
        // instead of passed to a callback.
        BatteryInfoResult vo = new BatteryInfoResult();
        vo.setCharging(BatteryUtil.getInstance().isCharging());
        vo.setLevel(BatteryUtil.getInstance().getLevel());
        return JsBridgeInvokeResponse.success(vo);
    }
}
