/*
 * Static ad view whose creative comes from an external vendor SDK. Subclasses name the vendor, say
 * whether it is ready, start its ad and render into a native container. show starts the vendor ad
 * only once, using the base loadFailed flag as a guard. bindAd adds a native render pass after the
 * base binding.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.teltenix.model.VASTChannelAd;
import com.teltenix.ssp.AdError;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public abstract class VendorAdView extends StaticAdView {
    public VendorAdView(Context context, List<VASTChannelAd> channelServerList, VASTChannelAd channelAd, String slotId) {
        super(context, channelServerList, channelAd, slotId);
    }


    @Override
    public void onEvent(int event, Object param) {
        super.onEvent(event, param);
        // Only this event id with a NativeAdContainer parameter leads to renderNative; everything
        // else is left to the base handler.
        if (event == 898988989) {
            if (param instanceof NativeAdContainer) {
                renderNative((ViewGroup) param, channelAd);
            }
        }
    }

    /**
     * Unlike StaticAdView.show, it neither calls super.show nor checks ready, and a missing
     * context returns 1. Without a player, the first call sets loadFailed before trying, so every
     * later call returns 3. When the vendor is not ready, the 500001 error report is sent only
     * while not suspended, and then 700001 goes to onAdError.
     */
    @Override
    public int show(ViewGroup wrapperLayout) {
        if (getContext() == null) {
            return 1;
        }
        if (adPlayer != null) {
            if (!adPlayer.hasImpressions()) {
                return 3;
            }
            if (wrapperLayout != null) {
                if (wrapperLayout != null) {
                    wrapperLayout.removeAllViews();
                }
                notifyLoadSuccess();
                return 1;
            }
        } else {
            if (isLoadFailed()) {
                return 3;
            }
            setLoadFailed(true);
            if (isVendorReady()) {
                // Exceptions from startVendorAd are swallowed, and 2 is still returned.
                try {
                    startVendorAd();
                } catch (Exception e) {
                }
                return 2;
            } else {
                if (!isSuspended()) {
                    reportErrors(channelAd, AdError.REQUEST_FAIL_FEATURE, "closed");
                    setSuspended(true);
                }
                onAdError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
            }
        }
        return 2;
    }

    /**
     * Only the vendor name "ylh" makes bindAd wrap the player in a NativeAdContainer.
     */
    @Override
    public boolean usesNativeContainer() {
        return "ylh".equals(getVendorName());
    }

    public abstract String getVendorName();

    public abstract boolean isVendorReady();

    public abstract void startVendorAd();

    public abstract void renderNative(ViewGroup mNativeContainer, VASTChannelAd channelAd);


    @Override
    public void bindAd(VASTChannelAd channelAd) {

        super.bindAd(channelAd);

        // The native render pass runs only when the player is not in isSelfRender mode;
        // getPlayerView gives null here if the player has no container view.
        if (adPlayer!=null&&!adPlayer.isSelfRender()) {
            renderNative(getPlayerView(), channelAd);
        }
    }

}
