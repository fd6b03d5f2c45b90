/*
 * Adapts the Heytap push SDK to AbsSoaPush: init reads the app key and secret from SOA meta-data,
 * initialises the SDK, registers, then requests notification permission. Success or failure is
 * reported later from the register callback. getRegistrationId reads the id straight from
 * HeytapPushManager.
 */
package com.mirevio.soa.push.supplier.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.rallerel.imgo.util.LogUtil;
import com.mirevio.soa.push.SoaPushManager;
import com.mirevio.soa.push.supplier.AbsSoaPush;
import com.mirevio.soa.push.utils.PackageUtil;

public class OppoPush extends AbsSoaPush {

    private static final String META_KEY_APP_KEY = "SOA_OPPO_APP_KEY";
    private static final String META_KEY_APP_SECRET = "SOA_OPPO_APP_SECRET";

    @Override
    public String getRegType() {
        return "15";
    }

    @Override
    public String getRegistrationId(Context context) {
        String regId = HeytapPushManager.getRegisterID();
        LogUtil.log("soa_push", "oppo push regId = " + regId);
        return regId;
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        try {
            String appKey = PackageUtil.getSoaMetaData(context, META_KEY_APP_KEY);
            String appSecret = PackageUtil.getSoaMetaData(context, META_KEY_APP_SECRET);
            LogUtil.log("soa_push", "oppo push key = " + appKey);
            // The SDK is initialised before register is called, and its log flag follows the
            // shared SoaPushManager setting.
            HeytapPushManager.init(context, SoaPushManager.getInstance().isEnableLog());
            HeytapPushManager.register(context, appKey, appSecret, new OppoPushAdapter() {
                @Override
                public void onRegister(int code, String s) {
                    // Success needs both code 0 and a non-empty id; for example, code 0 with an
                    // empty id still reports failure as "code = 0".
                    if (code == 0 && !TextUtils.isEmpty(s)) {
                        onInitSucceed(context);
                    } else {
                        onInitFailed(context, "code = " + code);
                    }
                }
            });
            // Runs right after register is started and does not wait for the onRegister callback.
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            // Only exceptions thrown during these calls land here; register results, including
            // failures, arrive through onRegister instead.
            onInitFailed(context, e.getMessage());
        }
    }
}
