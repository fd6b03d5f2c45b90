/*
 * Adapts HMS messaging to the AbsSoaPush contract: init enables auto-init and turns push on. The
 * registration id is not fetched here. It is held in a field that stays null until setRegId is
 * called. Any exception during setup is reported through onInitFailed.
 */
package com.mirevio.soa.push.supplier.hw;

import android.content.Context;

import com.huawei.hms.push.HmsMessaging;
import com.rallerel.imgo.util.LogUtil;
import com.mirevio.soa.push.supplier.AbsSoaPush;

public class HuaweiPush extends AbsSoaPush {

    private String regId;
    private HmsMessaging mHmsMessaging;

    @Override
    public String getRegType() {
        return "13";
    }

    @Override
    public String getRegistrationId(Context context) {
        LogUtil.log("soa_push", "华为 push regId = " + regId);
        return regId;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // The instance is cached, so repeated init calls reuse the same HmsMessaging object.
            if (mHmsMessaging == null) {
                mHmsMessaging = HmsMessaging.getInstance(context);
            }

            // Auto-init is switched on only when it is currently off, so an enabled state is left
            // untouched.
            if (!mHmsMessaging.isAutoInitEnabled()) {
                mHmsMessaging.setAutoInitEnabled(true);
            }

            mHmsMessaging.turnOnPush();
        } catch (Exception e) {
            onInitFailed(context, e.getMessage());
        }
    }

    /**
     * 设置 regId
     */
    public void setRegId(String regId) {
        LogUtil.log("soa_push", "华为 push 成功设置 regId");
        this.regId = regId;
    }
}
