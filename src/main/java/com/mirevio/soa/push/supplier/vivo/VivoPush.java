/*
 * Adapts the vivo PushClient to AbsSoaPush: init initialises the client and turns push on, then
 * reports the outcome from the state callback. getRegistrationId asks the client for its current
 * id. Exceptions thrown during setup go to onInitFailed.
 */
package com.mirevio.soa.push.supplier.vivo;

import android.content.Context;

import com.rallerel.imgo.util.LogUtil;
import com.mirevio.soa.push.supplier.AbsSoaPush;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPush extends AbsSoaPush {

    @Override
    public String getRegType() {
        return "16";
    }

    @Override
    public String getRegistrationId(Context context) {
        String regId = PushClient.getInstance(context).getRegId();
        LogUtil.log("soa_push", "vivo push regId = " + regId);
        return regId;
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        try {
            // initialize is called before turnOnPush, and both calls use the application context
            // rather than the context passed in.
            PushClient.getInstance(context.getApplicationContext()).initialize();
            PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    // Only state 0 counts as success; any other value fails, for example 1 gives
                    // "code = 1".
                    if (i != 0) {
                        VivoPush.this.onInitFailed(context, "code = " + i);
                    } else {
                        VivoPush.this.onInitSucceed(context);
                    }
                }
            });
        } catch (Exception e) {
            onInitFailed(context, e.getMessage());
        }
    }
}
