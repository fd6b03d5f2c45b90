/*
 * Loads and drives a rewarded video ad for a player slot, then turns ad-source callbacks into
 * player events. loadAd starts a 100 ms RepeatingTimer and a request. dealResult picks a renderer
 * from the first ad in the response: an IncentiveAdsLoader for ads without an original target URI,
 * or an SDK-backed loader for Tt or Ylh URIs once the matching switch is on and that SDK is ready.
 * Every renderer reports back through vastListener, which forwards request, impression, click,
 * failure, close and completion to currentAd's AdPlayerAdapter. The status field, reset by
 * bindView and release, records whether the video finished and decides whether close events carry
 * the completed flag.
 */
package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvivel.mgutil.ClickHandler;
import com.renvivel.mgutil.ClickPosition;
import com.renvivel.mgutil.RepeatingTimer;
import com.renvivel.mgutil.RepeatingTimer.TickListener;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdPlayerAdapter.AdEventType;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.ads.api.support.AdSourceChecks;
import com.teltenix.report.ReportRecord;
import com.teltenix.util.AdDataFactory;
import com.teltenix.model.AdResponse;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.net.NetManager;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.ssp.AdError;
import com.teltenix.thirdparty.gdt.GdtBoot;
import com.teltenix.thirdparty.gdt.GdtRewardVideoLoader;
import com.teltenix.thirdparty.toutiao.TtIncentiveVideoLoader;
import com.teltenix.thirdparty.toutiao.TtSdkAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncentiveAd extends BaseAdsLoader implements TickListener{
	/**
	 * Holds one of the STATE_ constants. Only updateStatusAndNotify moves it to READY or DONE, and
	 * bindView and release put it back to IDLE.
	 */
	private int status = 0;
	private final int STATE_IDLE = 0;
	private final int STATE_LOADING = 1;
	private final int STATE_READY = 2;
	private final int STATE_DONE = 3;
	protected RepeatingTimer timer;
	/**
	 * The active renderer chosen in dealResult; show, hide, attach and release calls are forwarded
	 * to it only when it is non-null.
	 */
	private AdRenderer renderer;
	private boolean requestSuccess;
	/**
	 * Last completion flag from onClose or onAdComplete; release drops a DataAdView renderer only
	 * when it is true.
	 */
	private boolean complete;
	
	public IncentiveAd(Context context) {
		super(context);
	}
	
	/**
	 * Shared callback handed to every renderer. Each event reaches the player only when currentAd
	 * and its player adapter exist, so callbacks that arrive after those are gone are only logged.
	 */
	VastAdListener<IncentiveVastAd> vastListener = new VastAdListener<IncentiveVastAd>() {
		@Override
		public void onStart(IncentiveVastAd data) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$onStart()");
		}

		@Override
		public void onRequestSuccess(IncentiveVastAd data) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$onRequestAdSuccess()");
			if(currentAd!=null&&currentAd.getAdPlayer()!=null&&data!=null){
				// The ad's getEntryce value rides along on the request-success event; nothing is
				// sent when data is null.
				currentAd.getAdPlayer().onAdListener(AdEventType.AD_REQUEST_SUCCESS,new AdWidgetInfo(currentAd.getAdType()).setIncentEntryce(data.getEntryce()));
			}	
		}

		@Override
		public void onImpSuccess(IncentiveVastAd data) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$onImpSuccess()");		
			if(currentAd!=null&&currentAd.getAdPlayer()!=null){
				currentAd.getAdPlayer().onAdListener(AdEventType.AD_RENDER_SUCCESS,new AdWidgetInfo(getCurrentAd().getAdType()));
			}	
		}

		@Override
		public void onClick(IncentiveVastAd data) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$onClick()");
			if(currentAd!=null&&currentAd.getAdPlayer()!=null){
				currentAd.getAdPlayer().onAdListener(AdEventType.CLICK_AD,new AdWidgetInfo(getCurrentAd().getAdType()));
			}
			// After the player hears of the click, the click itself goes to a ClickHandler built
			// from the context in contextRef and the clicked ad data.
			ClickPosition clickPosition = new ClickPosition(true);
			ClickHandler<IncentiveVastAd> clickHandler = new ClickHandler<>(contextRef.get(),null, data);
			clickHandler.handleClick(clickPosition);
		}

		@Override
		public void onFail(AdError adError) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$onFail(),adError:"+(adError!=null?adError.toString():""));
			if(currentAd!=null&&currentAd.getAdPlayer()!=null){
				currentAd.getAdPlayer().onAdListener(AdEventType.AD_RENDER_FAIL,new AdWidgetInfo(getCurrentAd().getAdType()).setAdError(adError));
			}		
		}

		@Override
		public void onClose(IncentiveVastAd data, boolean isComplete) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$onClose(),isComplete:"+isComplete);	
			ReportRecord record = new ReportRecord();
			// Close is reported first, then notifyResult(true) sends CLOSE_AD. This method does
			// not touch status, so the complete flag is added only if an earlier
			// onAdComplete(true) set status to READY.
			NetManager.getInstance().getReporter().recordClose(data, record);
			complete = isComplete;
			notifyResult(true);
		}

		@Override
		public void onAdComplete(IncentiveVastAd data, boolean isComplete) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$isAdComplete(),isComplete:"+isComplete);	
			complete = isComplete;
			// onAdComplete(true) sets status to READY and tells the player isAdComplete(true).
			// onAdComplete(false) leaves status as it was and reports whatever it already holds.
			if(complete){
				updateStatusAndNotify(data, false);
			}else{
				notifyResult(false);
			}
		}		
		
		@Override
		public void onHasAd(boolean hasC2ssAd) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$onHasAd(),hasAd:"+hasC2ssAd);	
			if(currentAd!=null&&currentAd.getAdPlayer()!=null){
				currentAd.getAdPlayer().onAdListener(AdEventType.AD_RESOURCE_READY,new AdWidgetInfo(getCurrentAd().getAdType()).setHasC2sAd(hasC2ssAd));
			}				
		}
		
		private void updateStatusAndNotify(IncentiveVastAd data,boolean isClose) {
			// Called here only with complete true, so status becomes STATE_READY.
			status = complete?STATE_READY:STATE_DONE;
			notifyResult(isClose);
		}		

		// isClose selects between a CLOSE_AD event and a direct isAdComplete call; both read
		// status, so status must be set before this runs.
		private void notifyResult(boolean isClose) {
			SourceKitLogger.i("mgmiad",toString()+"$$$$$$notifyResult(),isClose:"+isClose);	
			if(currentAd!=null&&currentAd.getAdPlayer()!=null){
				if(isClose){
					AdEventType type = AdEventType.CLOSE_AD;
					if(status == STATE_READY){
						currentAd.getAdPlayer().onAdListener(type,new AdWidgetInfo(getCurrentAd().getAdType()).setAdComplete());
					}else{
						currentAd.getAdPlayer().onAdListener(type,new AdWidgetInfo(getCurrentAd().getAdType()));
					}
				}else{
					currentAd.getAdPlayer().isAdComplete(status == STATE_READY);					
				}
			}
			
		}
		
	};
	
	@Override
	public void onTick() {
		// Runs on every timer tick while the timer is started; the position is passed on only
		// while the content is playing.
		if(currentAd!=null){
			AdPlayerAdapter adPlayer = currentAd.getAdPlayer();
			if(adPlayer!=null){
				long position = adPlayer.getContentCurrentPosition();
				if(adPlayer.isContentPlaying())
					reportProgress(position);
			}
		}
	}

	private void reportProgress(long position) {
	}
	
	@Override
	public void onHide() {
		// Pauses the tick timer while the ad is hidden; onShow starts it again.
		if(this.timer!=null)
			timer.pause();	
		if (renderer != null) {
			renderer.onPauseAd();
		}
		SourceKitLogger.i("mgmiad", toString() + "$$$$$$pasue()");

	}

	@Override
	public void onComplete() {
		super.onComplete();
		SourceKitLogger.i("mgmiad", toString() + "$$$$$$showAd");
		if(renderer!=null)
			renderer.onViewAttached(null);
	}
	
	@Override
	public void onShow() {
		if(this.timer!=null)
			timer.start();	
		if (renderer != null) {
			renderer.onStopAd();
		}
		SourceKitLogger.i("mgmiad", toString() + "$$$$$$resume()");
	}	
	

	@Override
	public void release() {
		super.release();
		// Resets status so the next load starts from IDLE. The timer loses this listener before it
		// is destroyed, so no tick reaches this object after release.
		status = STATE_IDLE;
		if (renderer != null) {
			renderer.onResumeAd();
		}		
		if (timer != null) {
			timer.removeListener(this);
			timer.destroy();
		}		
		// The renderer reference is kept unless the ad finished and the renderer is a DataAdView.
		if(complete&&renderer instanceof DataAdView){
			renderer = null;
		}		
		SourceKitLogger.i("mgmiad", toString() + "$$$$$$finish()");
	}

	@Override
	public void loadAd(final AdRequest player) {
		SourceKitLogger.i("mgmiad", toString() + "$$$$$$requestAds()");
		// Each load creates a fresh 100 ms timer with this object as listener; release is what
		// stops and destroys it.
		timer = new RepeatingTimer(100L);
		timer.addListener(this);
		timer.start();
		startLoad(player, new LoaderListener() {
			// matched becomes true only when the slot id equals the constant below, and it is
			// passed to dealResult as isPrior.
			boolean matched =false;
			@Override
			public void onVastReady(AdResponse response) {
				if(player !=null&&player.getConfig() !=null)
					matched = (9000181L == player.getConfig().getPositionId());
				dealResult(response,player,0,false,matched);
			}

			@Override
			public void onReady() {
				// onReady reaching this listener counts as a failed request with code 700001, the
				// same code dealResult uses for an empty response.
				IncentiveAd.this.onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
			}
		}, "CommonVastAdsloader");	
	}
	
	@Override
	public void bindView(ViewGroup container) {
		super.bindView(container);
		// Binding a container starts a new display cycle, so the status from a previous ad is
		// cleared before the renderer attaches.
		status = STATE_IDLE;
		if(renderer!=null)
			renderer.onViewAttached(container);
		SourceKitLogger.i("mgmiad", toString() + "$$$$$$rendView()");		
	}

	private void dealResult(AdResponse response, AdRequest target,int offset,boolean onlyAdData, boolean isPrior) {
		SourceKitLogger.i("mgmiad", toString() + "$$$$$$dealResult()");
		// Missing or empty responses fail with 700001 before any renderer is created; only the
		// first ad in the list is ever used.
		if(contextRef==null||response==null||response.getAdList()==null||response.getAdList().size()<=0){
			onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
			return;
		}
		IncentiveVastAd ad = (IncentiveVastAd)response.getAdList().get(0);
		// Ads without an original target URI are rendered by IncentiveAdsLoader, which parses the
		// whole response. A null ad skips this branch and later fails with 700001.
		if(ad!=null&&TextUtils.isEmpty(ad.getOrginTargetURI())){
			renderer = new IncentiveAdsLoader(contextRef.get(),vastListener);
			((IncentiveAdsLoader)renderer).setCurrentAd(target);
			((IncentiveAdsLoader)renderer).onModelParsed(response);
			return;
		}
		
		// The SDK loaders are built with an Activity, so any other context fails with 700001.
		if(response.getAdList()==null || !(contextRef.get() instanceof Activity)){
			onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
			return;
		}else{
			if(ad!=null&&!TextUtils.isEmpty(ad.getOrginTargetURI())){
				// Only Tt and Ylh URIs are accepted. A Tt URI with its switch off reports 500001
				// to the ad's error URLs. With the switch on but the SDK not ready, it reports
				// 500011. Both cases then fail the request with 500011.
				if(AdSourceChecks.isYlhOrToutiaoUrl(ad.getOrginTargetURI())){
					if(AdSourceChecks.isToutiaoUrl(ad.getOrginTargetURI())){
						boolean valid = AdSwitchConfig.getInstance().isTtsdkSupported();
						if(!valid || !TtSdkAdapter.getInstance().isReady()){
							if(valid){
								reportErrors( ad, AdError.REQUEST_FAIL_NOT_INIT, "notinit");
							}else{
								reportErrors( ad, AdError.REQUEST_FAIL_FEATURE, "开关没打开");
							}
							onError(new AdError(AdError.REQUEST_FAIL_NOT_INIT));
							return;
						}
					}else if(AdSourceChecks.isYlhUrl(ad.getOrginTargetURI())){
						boolean valid = AdSwitchConfig.getInstance().isYlhBiddingEnabled();
						if(!valid || !GdtBoot.getInstance().isReady()){
							if(valid){
								reportErrors( ad, AdError.REQUEST_FAIL_NOT_INIT, "notinit");
							}else{
								reportErrors( ad, AdError.REQUEST_FAIL_FEATURE, "开关没打开");
							}
							onError(new AdError(AdError.REQUEST_FAIL_NOT_INIT));
							return;
						}
					}	
				}else{
					onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
					return;
				}
			}else{
				onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
				return;
			}
			
			// Reset before the loader is built; the flag is passed into the loader constructor.
			requestSuccess = false;

			if(AdSourceChecks.isToutiaoUrl(ad.getOrginTargetURI())){
				// offset is 0 when called from loadAd, so the first boolean argument is true.
				renderer = new TtIncentiveVideoLoader((Activity)contextRef.get(),offset == 0,true,ad,requestSuccess,vastListener);
			}else if (AdSourceChecks.isYlhUrl(ad.getOrginTargetURI())){				
				renderer = new GdtRewardVideoLoader((Activity)contextRef.get(),offset == 0,true,ad,requestSuccess,vastListener);
			}

			if(requestSuccess){
				if(currentAd!=null&&currentAd.getAdPlayer()!=null){
					currentAd.getAdPlayer().onAdListener(AdEventType.AD_REQUEST_SUCCESS,new AdWidgetInfo(this.currentAd.getAdType()).setIncentEntryce(((IncentiveVastAd)response.getAdList().get(0)).getEntryce()));
				}
			}else{
				if(!shouldSkip() && !requestSuccess){
					if(renderer instanceof DataAdView){
						((DataAdView)renderer).loadAd();
					}
				}
			}
				
		}
	}	

	@Override
	public Map<String, String> buildAdParams(Context context, AdRequest playInfo) {
		// Request parameters come from AdDataFactory with this loader's extraParam and a fixed
		// last argument of 2.
		return AdDataFactory.buildPlayerParams(context, playInfo, sessionId, 2);
	}

	@Override
	public void fillReportInfo(AdInfo adInfo, AdRequest playerInfo) {
		// Every report filled by this loader is marked not valid, with kind 4.
		adInfo.setValid(false);
		adInfo.setKind(4);
	}
	
	@Override
	public void onError(AdError adError) {
		SourceKitLogger.i("mgmiad",toString()+"$$$$$$onRequestAdfail(),adError:"+(adError!=null?adError.toString():""));
		if(currentAd!=null&&currentAd.getAdPlayer()!=null){
			currentAd.getAdPlayer().onAdListener(AdEventType.AD_REQUEST_FAIL,new AdWidgetInfo(getCurrentAd().getAdType()).setAdError(adError));
		}		
	}

	private boolean shouldSkip() {
		return false;
	}
	
	@Override
	public void appendUrlPath(AdRequest target) {
		if(target!=null){
			// Bid requests go to the bdreward path and all others to the reward path, both under
			// the SDK base URL from AdSwitchConfig.
			if(target.isBidRequest()){
				target.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl()+"/app/bdreward");
			}else{
				target.setRequestUrl(AdSwitchConfig.getInstance().getSdkUrl()+"/app/reward");
			}
		}
	}	

	
	/**
	 * Fills the macros in each of the ad's error URLs and sends them in one batch; nothing is sent
	 * for null data or an empty list.
	 */
	public void reportErrors(IncentiveVastAd data, int code, String message) {
		if (null != data) {
			List<String> errors = data.getErrors();
			if (null != errors && errors.size() > 0) {
				List<String> list = new ArrayList<>();
				for (String error : errors) {
					SourceKitLogger.i("mgmi","reportErrors url="+error);
					// Code 500011 with message "notinit" turns "...c=[ERRORCODE]&m=[ERRORMSG]"
					// into "...c=500011&m=notinit"; a null message becomes the literal text
					// "null".
					error = error.replace("[ERRORCODE]", String.valueOf(code))
							.replace("[ERRORMSG]",message == null ? "null" :StringUtils.urlEncode(message));
					// The VAST target URI is preferred over the original one, and [ERRORURL] stays
					// in place when neither is set.
					String targetUrl = data.getVastTargetURI();
					if (TextUtils.isEmpty(targetUrl))
						targetUrl = data.getOrginTargetURI();
					if (!TextUtils.isEmpty(targetUrl))
						error = error.replace("[ERRORURL]", StringUtils.urlEncode(targetUrl));
					list.add(error);
				}
				NetManager.getInstance().getReporter().sendErrors(list);
			}
		}
	}
	
}
