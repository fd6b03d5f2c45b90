/*
 * Connects an incentive video render to a VastAdListener: first-frame output becomes onImpSuccess,
 * clicks go to both the widget listener and onClick, and completion, close and errors reach
 * onAdComplete, onClose and onFail. The completed flag carries whether playback finished from
 * onAdCompleted to onClose and is cleared by destroy. Each callback is logged with the instance's
 * toString.
 */
package com.cyvenor.adv.format;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.loader.VastAdListener;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.ssp.AdError;
import com.cyvenor.adv.base.AdController;
import com.cyvenor.adv.render.reward.IncentiveRender;

public class RewardAd extends AdController<IncentiveVastAd> {
    protected VastAdListener<IncentiveVastAd> listener;
    /**
     * Set only by onAdCompleted and reset by destroy, so onClose reports false for a close before
     * the end.
     */
    private boolean completed;
    public RewardAd(String name) {
        super(name);
    }

    public void setListener(VastAdListener<IncentiveVastAd> listener) {
        this.listener = listener;
    }

    @Override
    public void onAdEnded() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onPlayFirstFrameOut");
        // The listener is read into a local once so the null check and the call use the same
        // reference.
        VastAdListener<IncentiveVastAd> listener = this.listener;
        // Listener calls need the render's ad to be an IncentiveVastAd; without a render nothing
        // is reported.
        if ((adRender != null && adRender.getAd() instanceof IncentiveVastAd) && listener != null) {
            listener.onImpSuccess((IncentiveVastAd) adRender.getAd());
        }


    }

    @Override
    public void stop() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$start");
        // Starts playback only when the render is an IncentiveRender; otherwise stop does nothing,
        // and the base stop is never called.
        if (adRender instanceof IncentiveRender) {
            ((IncentiveRender) adRender).startPlayback();
        }
    }

    @Override
    public void onAdShown() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onPlayBtnClick");
        if (adRender != null) {
            adRender.onDestroy();
        }
    }

    @Override
    public void onAdCompleted() {
        super.onAdCompleted();
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onPlayFinish");
        completed = true;
        if (eventListener != null) {
            eventListener.onEnd();
        }
        VastAdListener<IncentiveVastAd> listener = this.listener;
        if ((adRender != null && adRender.getAd() instanceof IncentiveVastAd) && listener != null) {
            listener.onAdComplete((IncentiveVastAd) adRender.getAd(), completed);
        }
    }

    @Override
    public void onAdClicked() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$noticeClick");
        if (adWidgetListener != null) {
            AdWidgetInfo widgetInfo = new AdWidgetInfo("");
            adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.JUMP_SCHEMA, widgetInfo);
        }
        VastAdListener<IncentiveVastAd> listener = this.listener;
        if ((adRender != null && adRender.getAd() instanceof IncentiveVastAd) && listener != null) {
            listener.onClick((IncentiveVastAd) adRender.getAd());
        }
    }



    @Override
    public void onAdClosed() {
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onAdClose");
        VastAdListener<IncentiveVastAd> listener = this.listener;
        if ((adRender != null && adRender.getAd() instanceof IncentiveVastAd) && listener != null) {
            listener.onClose((IncentiveVastAd) adRender.getAd(), completed);
        }
    }

    @Override
    public void onAdError(String id, int errorCode,String errorMsg) {
        super.onAdError(id, errorCode, errorMsg);
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$onPlayError," + "code:" + errorCode + ",msg:" + errorMsg);
        VastAdListener<IncentiveVastAd> listener = this.listener;
        if (listener != null) {
            // Errors are reported even without a render, wrapped with the original code and
            // message.
            AdError error = new AdError(errorCode, errorMsg);
            listener.onFail(error);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        SourceKitLogger.i("mgmiad", toString() + "$$$$$$finish");
        completed = false;
    }
}
