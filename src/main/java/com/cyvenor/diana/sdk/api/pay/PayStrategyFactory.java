/*
 * Maps a service code to a payment strategy. Code 3 gives WeChat and 4 gives Alipay. Code 1 and
 * every other value give the cashier strategy, the only one that receives the bridge and timeout.
 * A non-null strategy is returned in each case.
 */
package com.cyvenor.diana.sdk.api.pay;

import android.app.Activity;

import com.cyvenor.diana.sdk.interfaces.IBridge;

public class PayStrategyFactory {

    public static AbsPayStrategy create(IBridge bridge, Activity activity, int payType, long timeout) {

        if (payType == 1) {
            return new CashierPayStrategy(bridge, activity, timeout);
        } else if (payType == 3) {
            return new WeChatPayStrategy(activity);
        } else if (payType == 4) {
            return new AliPayStrategy(activity);
        }
        return new CashierPayStrategy(bridge, activity, timeout);
    }
}
