/*
 * Adapts MiPushClient to AbsSoaPush. init registers with the app id and key from SOA meta-data,
 * but only when ProcessUtil.shouldInit allows it, and then routes SDK logging into LogUtil if
 * logging is enabled. This class never reports registration success. The outcome arrives later in
 * XMPushMsgReceiver.onReceiveRegisterResult as a broadcast. getRegistrationId reads the id held by
 * MiPushClient.
 */
package com.mirevio.soa.push.supplier.xm;

import android.content.Context;

import com.rallerel.imgo.util.LogUtil;
import com.mirevio.soa.push.SoaPushManager;
import com.mirevio.soa.push.supplier.AbsSoaPush;
import com.mirevio.soa.push.utils.PackageUtil;
import com.mirevio.soa.push.utils.ProcessUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPush extends AbsSoaPush {

    private static final String META_KEY_APP_ID = "SOA_XIAOMI_APP_ID";
    private static final String META_KEY_APP_KEY = "SOA_XIAOMI_APP_KEY";

    @Override
    public String getRegType() {
        return "12";
    }

    @Override
    public String getRegistrationId(Context context) {
        String regId = MiPushClient.getRegId(context);
        LogUtil.log("soa_push", "小米 push regId = " + regId);
        return regId;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // When shouldInit returns false, nothing is registered and this method reports neither
            // success nor failure.
            if (ProcessUtil.shouldInit(context)) {
                String appId = PackageUtil.getSoaMetaData(context, META_KEY_APP_ID);
                String appKey = PackageUtil.getSoaMetaData(context, META_KEY_APP_KEY);
                LogUtil.log("soa_push", "小米 push id = " + appId + "; key = " + appKey);
                // registerPush returns nothing; its result comes back through the receiver's
                // onReceiveRegisterResult.
                MiPushClient.registerPush(context, appId, appKey);
                MiPushClient.enablePush(context);
                // Runs only on the path where registration was attempted.
                setLog(context);
            }
        } catch (Exception e) {
            onInitFailed(context, e.getMessage());
        }
    }

    private void setLog(Context context) {
        // With logging disabled, the SDK logger is never replaced.
        if (!SoaPushManager.getInstance().isEnableLog()) {
            return;
        }
        Logger.setLogger(context, new LoggerInterface() {
            // setTag does nothing, so every SDK line goes out under the soa_push tag with the
            // fixed "小米 " prefix.
            public void setTag(String s) {

            }

            @Override
            public void log(String s, Throwable throwable) {
                LogUtil.log("soa_push", "小米 " + s);
            }

            @Override
            public void log(String s) {
                LogUtil.log("soa_push", "小米 " + s);
            }
        });
    }
}
