/*
 * Decides whether an ad slot may be requested, returning an AdError to report or null to go ahead.
 */
package com.teltenix.ssp;

import android.content.Context;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.platform.AdSwitchConfig;

public class AdSlotValidator {

    /**
     * A null slot or context gives 5009 before any switch is read. Otherwise the media, position
     * and package checks run in that order, and the first one that fails wins.
     */
    public AdError checkSlot(Context context, AdSlotInfo mAdSlotInfo) {
        if(mAdSlotInfo != null && context != null){
            if (!AdSwitchConfig.getInstance().isMidAllowed()){
                return  new AdError(AdError.ERROR_REASON_MID_BLACKLIST);
            }
            if (!AdSwitchConfig.getInstance().isPidAllowed(mAdSlotInfo.posID)){
                return  new AdError(AdError.ERROR_REASON_PID_BLACKLIST);
            }
            if (!AdSwitchConfig.getInstance().checkPackageWhitelist(context, context.getPackageName())) {
                return new AdError(AdError.ERROR_REASON_PACKAGE_ERROR);
            }
        } else {
            SourceKitLogger.i("mgmiad", "ssp mAdSlotInfo ｜｜Context " + " null");
            return  new AdError(AdError.ERROR_REASON_PARAMETER_ERROR);
        }
        return null;
    }
}
